package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad request: carries nothing, as no request leaves the device.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
