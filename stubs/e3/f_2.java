package e3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdRequest;
import ads.LoadAdError;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the ad service's native ad loader. It never reaches a network: a load reports "no
 * fill" to the ad listener on the main thread, so the loaded-ad listener is never called by it.
 * The builder a_2 takes the loaded-ad listener (b), the options (d) and the ad listener (c); a
 * builds the loader.
 */
public class f_2 {
    private final NativeAd.OnNativeAdLoadedListener loadedListener;
    private final d_2 adListener;

    f_2(NativeAd.OnNativeAdLoadedListener loadedListener, d_2 adListener) {
        this.loadedListener = loadedListener;
        this.adListener = adListener;
    }

    public void a(AdRequest request) {
        if (adListener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> adListener.e(new LoadAdError(3, "No fill.", "ads")));
        }
    }

    public static class a_2 {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private u3.b_2 options;
        private d_2 adListener;

        public a_2(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public a_2 b(NativeAd.OnNativeAdLoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public a_2 d(u3.b_2 options) {
            this.options = options;
            return this;
        }

        public a_2 c(d_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        public f_2 a() {
            return new f_2(loadedListener, adListener);
        }
    }
}
