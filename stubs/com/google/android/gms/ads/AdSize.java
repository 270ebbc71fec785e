package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's banner size: the adaptive width in dp that the banner is asked for.
 */
public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /**
     * Only the width is kept; no height is derived, unlike the real method.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
