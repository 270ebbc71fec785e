/*
 * Pairs a display label with an int. toString returns only the label, which is what a spinner
 * rendering items through toString displays.
 */
package models;

/**
 * A spinner entry: the label shown and the value the compress dialog reads back.
 */
public class SpinnerItem {
    public final String name;
    public final int value;

    public SpinnerItem(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
