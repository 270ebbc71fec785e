package app.rater;

public abstract class LayoutIds {
    /**
     * Inflated by AppRater as the dialog's content view.
     */
    public static final int dialogLayout = 2131558529;
}
