package app.format;

/**
 * Implementations give a sample string and turn a float into text.
 */
public interface Formatter2 {

    /**
     * Returns the example for this {@code Formatter2}.
     *
     * @return the example for this {@code Formatter2}
     */
    String example();

    /**
     * Formats the value as a String.
     *
     * @param value a float value
     * @return the value as a String
     */
    String format(float value);

}
