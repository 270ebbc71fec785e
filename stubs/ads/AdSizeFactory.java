package ads;

import android.content.Context;

/**
 * Stand-in for the ad service's banner size: the adaptive width in dp that the banner is asked for.
 */
public class AdSizeFactory {
    private final int width;

    private AdSizeFactory(int width) {
        this.width = width;
    }

    public static AdSizeFactory forWidth(Context context, int width) {
        return new AdSizeFactory(width);
    }
}
