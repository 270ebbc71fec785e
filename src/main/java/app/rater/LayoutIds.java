/*
 * Holds the layout resource id that AppRater sets as the rating dialog's content view.
 */
package app.rater;

import com.pridanex.zipunzipfiles.R;

public abstract class LayoutIds {
    public static final int dialogLayout = R.layout.dialog_rating;
}
