package interstitial;

import ads.LoadAdError;

/**
 * Stand-in for the ad service's interstitial load callback: onAdLoaded receives the InterstitialAd.
 */
public abstract class InterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(Object ad) {
    }
}
