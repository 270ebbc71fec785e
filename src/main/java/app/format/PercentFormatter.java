package app.format;

import app.internal.ConstructorMarker;

public final class PercentFormatter implements Formatter2 {

    /**
     * DEFAULT holds a Companion instance, not a PercentFormatter.
     */
    public static final Companion DEFAULT = new Companion(null);

    private final boolean roundUp;

    private final boolean padded;

    /**
     * Constructs a new {@code PercentFormatter}.
     *
     * @param roundUp first option passed on when formatting
     * @param padded second option passed on when formatting
     */
    public PercentFormatter(boolean roundUp, boolean padded) {
        this.roundUp = roundUp;
        this.padded = padded;
    }

    /**
     * Constructs a new {@code PercentFormatter}, using {@code false} for each
     * option whose bit is set in {@code mask}.
     *
     * @param roundUp first option, replaced by {@code false} if bit 1 of {@code mask} is set
     * @param padded second option, replaced by {@code false} if bit 2 of {@code mask} is set
     * @param mask bits selecting the options that take their default
     * @param marker unused marker parameter
     */
    public PercentFormatter(boolean roundUp, boolean padded, int mask, ConstructorMarker marker) {
        // Bits not in 1 or 2 are ignored. Mask 3 forces both options false, mask 1 forces only
        // roundUp false and keeps padded, and mask 0 keeps both.
        this((mask & 1) != 0 ? false : roundUp, (mask & 2) != 0 ? false : padded);
    }

    /**
     * Returns the example for this {@code Formatter2}.
     *
     * @return the example for this {@code Formatter2}
     */
    @Override
    public String example() {
        // This is the same fixed sample whatever roundUp and padded are set to.
        return "10%";
    }

    /**
     * Formats the value.
     *
     * @param value the value to format
     * @return the formatted value
     */
    @Override
    public String format(float value) {
        // Both stored options are passed through on every call, so one instance always formats the
        // same way.
        return app.util.Percentages.format(value, roundUp, padded);
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

}
