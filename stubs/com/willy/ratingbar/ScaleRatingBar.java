package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the star rating bar widget's scaling variant; here it behaves as the plain bar.
 */
public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
