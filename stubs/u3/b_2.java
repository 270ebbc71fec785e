package u3;

import e3.x_2;

/**
 * Stand-in for the ad service's native ad options (built by a_2: h sets the video options, a
 * builds).
 */
public class b_2 {
    final x_2 videoOptions;

    b_2(x_2 videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        private x_2 videoOptions;

        public a_2 h(x_2 videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public b_2 a() {
            return new b_2(videoOptions);
        }
    }
}
