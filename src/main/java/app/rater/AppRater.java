/*
 * Shows a rating dialog that sends ratings below five stars to an email chooser and five-star
 * ratings to the Play in-app review flow. The constructor builds the dialog, looks up its views
 * and starts an asynchronous ReviewInfo request whose result is cached in reviewInfo. maybeShow
 * starts a fill-then-empty star animation and checks the stored preference gates for
 * user-triggered calls. If no gate stops it, it calls show, which wires the click, rating and
 * back-key handlers and displays the dialog. Every exit goes through dismissButton, whose handler
 * resets the panels and rating so the dialog can be shown again.
 */
package app.rater;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

public class AppRater {

    /**
     * Replaced on each maybeShow call, so the review request and later calls use the most recent
     * context.
     */
    private Context context;
    private final Dialog dialog;
    private final TextView dismissButton;

    private final ImageView laterButton;
    private final TextView neverButton;
    private final ImageView rateButton, closeIcon;
    private final ScaleRatingBar ratingBar;
    private final CardView card;
    private final TextView headerText;
    private final ConstraintLayout ratingPanel;
    private final LinearLayout initialPanel, feedbackPanel;
    /**
     * Null until the first maybeShow call, which is why every cancel is guarded by a null check.
     */
    private ValueAnimator fillAnimator, resetAnimator;
    /**
     * Last value reported by the rating bar; onRateClick uses it to choose between the email path
     * and the review flow.
     */
    private float rating = 0;
    private final RatingCallback listener;

    private boolean showNeverButton = false;

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor prefsEditor;

    private ReviewInfo reviewInfo = null;

    /**
     * Allows exactly one extra fill-reset cycle per showing; onDismissClick sets it back to true.
     */
    private boolean restartAnimation = true;
    private ReviewManager reviewManager;

    /**
     * Constructor
     *
     * @param context  current Context
     * @param listener rating callback
     */
    public AppRater(Context context, RatingCallback listener) {
        this.context = context;
        this.listener = listener;
        // Same preference file that onRateClick opens by name with mode 0, which equals
        // MODE_PRIVATE, so both read and write the same rate_count.
        prefs = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(0.98f);
        // The transparent window background leaves only the card's own shape visible over the
        // dimmed screen.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        // Back can cancel the dialog but outside taps cannot; back presses are also intercepted by
        // onBackKey once show has run.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(LayoutIds.dialogLayout);

        closeIcon = dialog.findViewById(ViewIds.closeIcon);
        card = dialog.findViewById(ViewIds.card);
        ratingBar = dialog.findViewById(ViewIds.ratingBar);
        headerText = dialog.findViewById(ViewIds.headerText);
        ratingPanel = dialog.findViewById(ViewIds.ratingPanel);
        initialPanel = dialog.findViewById(ViewIds.initialPanel);
        neverButton = dialog.findViewById(ViewIds.neverButton);
        laterButton = dialog.findViewById(ViewIds.laterButton);
        rateButton = dialog.findViewById(ViewIds.rateButton);
        feedbackPanel = dialog.findViewById(ViewIds.feedbackPanel);
        dismissButton = dialog.findViewById(ViewIds.dismissButton);
        // Only the close icon is wired here; the other listeners are set in show so they capture
        // the context and fromUser of that call.
        closeIcon.setOnClickListener(this::onCloseIconClick);
        requestReviewInfo();
    }

    private void onCloseIconClick(View view) {
        // Routes through dismissButton so the close icon shares the reset in onDismissClick.
        dismissButton.performClick();
    }

    private void onLaterClick(boolean fromUser, View view) {
        if (fromUser) {
            // later_click is recorded only for user-triggered dialogs; maybeShow then counts the
            // blocked calls that follow.
            prefsEditor.putBoolean("later_click", true).apply();
        }
        dismissButton.performClick();
    }

    private void onNeverClick(View view) {
        // never_show blocks only later user-triggered maybeShow calls; automatic calls still show
        // the dialog.
        prefsEditor.putBoolean("never_show", true).apply();
        dismissButton.performClick();
    }

    private void onDismissClick(View view) {
        dialog.dismiss();
        restartAnimation = true;
        // Minimum stars drop back to 0 so the next animation can empty the bar completely.
        ratingBar.setRating(0);
        ratingBar.setMinimumStars(0);
        initialPanel.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.GONE);
        feedbackPanel.setVisibility(View.GONE);
        ratingPanel.setVisibility(View.GONE);
    }

    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only when the back key is released; cancelling the animators first stops them
        // setting ratings after dismissal.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (fillAnimator != null) {
                fillAnimator.cancel();
            }
            if (resetAnimator != null) {
                resetAnimator.cancel();
            }
            dismissButton.performClick();
        }
        // Returns true for every key event, so the dialog consumes all keys, not just back.
        return true;
    }

    private void onRatingChanged(BaseRatingBar simpleRatingBar, float rating, boolean fromUser) {
        this.rating = rating;
        if (fromUser) {
            // Once the user picks at least one star the minimum is raised to 1, so the bar cannot
            // be cleared to zero again.
            if (rating >= 1) {
                ratingBar.setMinimumStars(1);
                ratingPanel.setVisibility(View.VISIBLE);
                // Ratings from 1 to 4 get the low-rating icon and higher ratings the high-rating
                // icon; for example 3 shows the low icon and 5 the high icon.
                if (rating <= 4) {
                    rateButton.setImageResource(DrawableIds.lowRatingIcon);
                } else {
                    rateButton.setImageResource(DrawableIds.highRatingIcon);
                }
            } else {
                ratingPanel.setVisibility(View.GONE);
            }
        }
    }

    private void onReviewFlowComplete(Task<Void> task) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void onReviewSuccess(Void unused) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void onReviewFailure(Exception e) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    private void onRateClick(Context context, View view) {
        // Example: a rating of 4 dismisses the dialog and opens a chooser for a mailto link to the
        // support address; 5 takes the review branch.
        if (rating < 5) {
            dismissButton.performClick();
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + context.getResources().getString(StringIds.supportEmail))); // only email apps should handle this
            context.startActivity(Intent.createChooser(intent, "Chooser Title"));
        } else {
            initialPanel.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.GONE);
            ratingPanel.setVisibility(View.VISIBLE);
            feedbackPanel.setVisibility(View.GONE);
            if (reviewInfo != null) {
                // The cast requires the context passed to show to be an Activity.
                Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
                try {
                    flow.addOnCompleteListener(this::onReviewFlowComplete);
                    flow.addOnSuccessListener(this::onReviewSuccess);
                    flow.addOnFailureListener(this::onReviewFailure);
                    // rate_count defaults to 1 and is raised each time the review flow starts.
                    // maybeShow stops user-triggered prompts once it reaches 3, which takes two
                    // increments.
                    int rateCount = context.getSharedPreferences("app_rater", 0).getInt("rate_count", 1);
                    context.getSharedPreferences("app_rater", 0).edit().putInt("rate_count", rateCount + 1).apply();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            } else {
                // Without cached ReviewInfo no review is launched, and the listener is told the
                // flow completed.
                if (listener != null) {
                    listener.onComplete();
                }
            }
            dismissButton.performClick();
        }
    }

    private void requestReviewInfo() {
        reviewManager = ReviewManagerFactory.create(context);
        // The request is asynchronous; until it finishes reviewInfo stays null and a five-star
        // rating takes the no-review branch.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(this::onReviewInfoReady);
        request.addOnFailureListener(this::onReviewInfoFailed);
    }

    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        ratingBar.setRating(animatedValue);
    }

    private boolean onRatingTouch(View view, MotionEvent motionEvent) {
        // Touching the bar while either animation runs shows the rating panel and sets a one-star
        // minimum, as a user rating would.
        if (fillAnimator != null && fillAnimator.isRunning()) {
            ratingPanel.setVisibility(View.VISIBLE);
            ratingBar.setMinimumStars(1);
        } else if (resetAnimator != null && resetAnimator.isRunning()) {
            ratingPanel.setVisibility(View.VISIBLE);
            ratingBar.setMinimumStars(1);
        }
        if (fillAnimator != null) {
            fillAnimator.cancel();
        }
        if (resetAnimator != null) {
            resetAnimator.cancel();
        }
        // Returning false lets the rating bar still process the touch itself.
        return false;
    }

    private void onReviewInfoReady(Task<ReviewInfo> request) {
        // The result is stored only when the request succeeded; otherwise reviewInfo keeps its
        // previous value.
        if (request.isSuccessful()) {
            reviewInfo = request.getResult();
        }
    }

    private void onReviewInfoFailed(Exception e) {
        // Clears any earlier cached value when the request fails.
        reviewInfo = null;
    }

    /**
     * Set rating star height in pixel.
     *
     * @param pixel height in pixel.
     */
    public void setStarHeight(int pixel) {
        ratingBar.setStarHeight(pixel);
    }

    /**
     * Set rating star width in pixel.
     *
     * @param pixel width in pixel.
     */
    public void setStarWidth(int pixel) {
        ratingBar.setStarWidth(pixel);
    }

    public void show(Context context, boolean fromUser) {
        if (fromUser) {
            // The never button shows only for user-triggered dialogs with showNeverButton set;
            // automatic dialogs always hide it.
            if (showNeverButton) neverButton.setVisibility(View.VISIBLE);
        } else {
            neverButton.setVisibility(View.GONE);
        }
        // Listeners are reassigned on each call so the lambdas capture this call's context and
        // fromUser.
        ratingBar.setOnRatingChangeListener(this::onRatingChanged);
        rateButton.setOnClickListener(view -> onRateClick(context, view));
        laterButton.setOnClickListener(view -> onLaterClick(fromUser, view));
        neverButton.setOnClickListener(this::onNeverClick);
        dismissButton.setOnClickListener(this::onDismissClick);
        dialog.setOnKeyListener(this::onBackKey);
        dialog.show();
    }

    public boolean maybeShow(Context context, boolean fromUser) {
        this.context = context;
        // A new fill animator is built on every call and started before the gates, so it runs even
        // when maybeShow returns false.
        fillAnimator = ValueAnimator.ofInt(0, 5);
        fillAnimator.setDuration(700);
        fillAnimator.addUpdateListener(this::onAnimationUpdate);
        fillAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Trace: fill 0 to 5 over 700 ms, reset 5 to 0 over 700 ms, then with
                // restartAnimation true a second fill and reset; after that the flag is false and
                // the bar ends at 0.
                resetAnimator = ValueAnimator.ofInt(5, 0);
                resetAnimator.setDuration(700);
                resetAnimator.addUpdateListener(this::onUpdate);
                resetAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (restartAnimation) {
                            fillAnimator.start();
                            restartAnimation = false;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                resetAnimator.start();
            }

            private void onUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                ratingBar.setRating(animatedValue);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fillAnimator.start();
        ratingBar.setOnTouchListener(this::onRatingTouch);
        // Gates are checked in order and the first match returns false; each gate applies only
        // when fromUser is true, so automatic calls always reach show.
        if (prefs.getBoolean("never_show", false) && fromUser) {
            return false;
        } else if ((prefs.getLong("launch_date_time", 0) + (1000 * 60 * 60 * 24)) >= System.currentTimeMillis() && fromUser) {
            return false;
        } else if (prefs.getBoolean("later_click", false) && fromUser) {
            // later_count starts at 1 and rises on each blocked call: 2, 3, 4, then 5, which
            // clears later_click and resets the count. The call after that goes on to the
            // rate_count check.
            int laterRateCount = prefs.getInt("later_count", 1);
            laterRateCount++;
            prefsEditor.putInt("later_count", laterRateCount).apply();
            if (laterRateCount == 5) {
                prefsEditor.putBoolean("later_click", false).apply();
                prefsEditor.putInt("later_count", 1).apply();
            }
            return false;
        } else if (prefs.getInt("rate_count", 1) >= 3 && fromUser) {
            return false;
        } else {
            if (fromUser) {
                // Only user-triggered shows restart the one-day wait.
                prefsEditor.putLong("launch_date_time", System.currentTimeMillis()).apply();
            }
            show(context, fromUser);
            return true;
        }
    }

    /**
     * Receives the review-flow outcome; onComplete also fires when no ReviewInfo was available.
     */
    public interface RatingCallback {

        void onComplete();

        void onSuccess();

        void onFailure();
    }
}
