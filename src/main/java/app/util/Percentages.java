/*
 * Formats a float as percentage text with the US locale, so the digits never depend on the device
 * language.
 */
package app.util;

import java.util.Locale;

public final class Percentages {

    private Percentages() {}

    /**
     * Formats a percentage value (10 gives "10%"). The fraction is dropped, or raised to the next
     * whole number when roundUp is set; padded right-aligns the number to three places ("  5%").
     */
    public static String format(float value, boolean roundUp, boolean padded) {
        // The cast truncates toward zero: 99.9 gives 99, or 100 with roundUp; -0.5 gives 0 either
        // way, since its ceiling is -0.0.
        int percent = roundUp ? (int) Math.ceil(value) : (int) value;
        // Width 3 fits 100 exactly; a larger value widens the text rather than being cut.
        return String.format(Locale.US, padded ? "%3d%%" : "%d%%", percent);
    }

}
