/*
 * Draws a review score as stars, using RatingBar's behaviour with the same constructors.
 */
package com.bilibili.bangumi.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The star bar of a review score.
 */
public class ReviewRatingBar extends RatingBar {
    public ReviewRatingBar(Context context) {
        super(context);
    }

    public ReviewRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
