package e3;

import ads.LoadAdError;

/**
 * Stand-in for the ad service's ad listener: e is called when an ad fails to load.
 */
public abstract class d_2 {
    public void e(LoadAdError error) {
    }
}
