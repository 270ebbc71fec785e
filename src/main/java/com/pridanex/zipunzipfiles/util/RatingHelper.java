/*
 * Wraps a single AppRater per helper. initRating builds it for the given activity and returns the
 * helper so calls can be chained. showRatingDialog then lets that AppRater decide whether to show.
 */
package com.pridanex.zipunzipfiles.util;

import android.app.Activity;

import app.rater.AppRater;

/**
 * Builds the rating dialog for an activity and shows it under AppRater's rules.
 */
public class RatingHelper {
    private AppRater appRater;

    public RatingHelper initRating(Activity activity) {
        this.appRater = new AppRater(activity, null);
        return this;
    }

    /**
     * Returns whether the dialog showed.
     */
    public boolean showRatingDialog(Activity activity, boolean fromUser) {
        // Throws NullPointerException if initRating was not called first, because appRater is set
        // only there.
        return this.appRater.maybeShow(activity, fromUser);
    }
}
