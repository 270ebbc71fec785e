package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad listener: onAdFailedToLoad is called when an ad fails to load.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
