/*
 * Holds the rater dialog's view ids as static int constants, each taken from the matching R.id
 * entry, so the dialog code can name its views through one class. The class is abstract and has no
 * members besides these ids.
 */
package app.rater;

import com.pridanex.zipunzipfiles.R;

/**
 * Ids of the views that AppRater looks up in its dialog layout.
 */
public abstract class ViewIds {
    public static final int closeIcon = R.id.rater_close_icon;
    public static final int card = R.id.rater_card;
    public static final int ratingBar = R.id.rater_rating_bar;
    public static final int headerText = R.id.rater_header_text;
    public static final int ratingPanel = R.id.rater_rating_panel;
    public static final int initialPanel = R.id.rater_initial_panel;
    public static final int neverButton = R.id.rater_never_button;
    public static final int laterButton = R.id.rater_later_button;
    public static final int rateButton = R.id.rater_rate_button;
    public static final int feedbackPanel = R.id.rater_feedback_panel;
    public static final int dismissButton = R.id.rater_dismiss_button;
}
