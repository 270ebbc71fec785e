package e3;

/**
 * Stand-in for the ad service's video options (built by a_2: b sets start-muted, a builds).
 */
public class x_2 {
    final boolean startMuted;

    x_2(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean startMuted;

        public a_2 b(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public x_2 a() {
            return new x_2(startMuted);
        }
    }
}
