package app.rater;

/**
 * Hard-coded resource ids; they break if resources are renumbered.
 */
public abstract class DrawableIds {
    public static final int lowRatingIcon = 2131230951;
    public static final int highRatingIcon = 2131231094;
}
