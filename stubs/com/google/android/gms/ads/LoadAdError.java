package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's load error. The stand-in only ever reports "no fill".
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
