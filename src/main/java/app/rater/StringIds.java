package app.rater;

public abstract class StringIds {
    /**
     * Read by AppRater to build the mailto address for low ratings.
     */
    public static final int supportEmail = 2131820571;
}
