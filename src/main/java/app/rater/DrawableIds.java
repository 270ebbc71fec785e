/*
 * Holds the drawable resource ids for the rate button's low- and high-rating icons, which AppRater
 * uses.
 */
package app.rater;

import com.pridanex.zipunzipfiles.R;

public abstract class DrawableIds {
    public static final int lowRatingIcon = R.drawable.rating_low;
    public static final int highRatingIcon = R.drawable.rating_high;
}
