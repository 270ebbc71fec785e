package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the star rating bar widget: a row of five star images. Touching a star sets the
 * rating to that star and notifies the listener with fromUser true; setRating notifies with false.
 * The rating never goes below the minimum stars.
 */
public class BaseRatingBar extends LinearLayout {
    /**
     * The star count is fixed at five here; the real widget lets it be set.
     */
    private static final int NUM_STARS = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private float rating;
    private float minimumStars;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(android.R.drawable.star_off);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setMinimumStars(float minimumStars) {
        this.minimumStars = minimumStars;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // A fractional rating lights the whole next star here (2.5 lights three), where the real
        // widget fills stars partly.
        this.rating = Math.max(minimumStars, Math.min(NUM_STARS, rating));
        for (int i = 0; i < NUM_STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(
                    i < this.rating ? android.R.drawable.star_on : android.R.drawable.star_off);
        }
        if (listener != null) {
            listener.onRatingChange(this, this.rating, fromUser);
        }
    }

    public void setStarWidth(int pixel) {
        for (int i = 0; i < NUM_STARS; i++) {
            getChildAt(i).getLayoutParams().width = pixel;
        }
        requestLayout();
    }

    public void setStarHeight(int pixel) {
        for (int i = 0; i < NUM_STARS; i++) {
            getChildAt(i).getLayoutParams().height = pixel;
        }
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only lifting the finger sets a rating here, always a whole star; dragging is not
        // followed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The touched star is the first one whose right edge lies past the touch.
            int star = NUM_STARS;
            for (int i = 0; i < NUM_STARS; i++) {
                if (event.getX() < getChildAt(i).getRight()) {
                    star = i + 1;
                    break;
                }
            }
            setRating(star, true);
        }
        return true;
    }
}
