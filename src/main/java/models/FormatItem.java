/*
 * Pairs a display label with an int. toString returns only the label, so spinners that render
 * items through toString show the name, never the value.
 */
package models;

/**
 * A format spinner entry; value is the format's index in Archive.getSupportedFormats.
 */
public class FormatItem {
    public final String name;
    public final int value;

    public FormatItem(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
