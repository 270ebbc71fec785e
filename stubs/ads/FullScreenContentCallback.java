package ads;

/**
 * Stand-in for the ad service's full-screen ad callback.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowed() {
    }

    public void onAdFailedToShow(AdError adError) {
    }

    public void onAdDismissed() {
    }
}
