// Stand-in for the rating library's CustomRatingBar: a five-star indicator bar that takes its
// rating in half-stars.
package com.kikt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class CustomRatingBar extends RatingBar {
    public CustomRatingBar(Context context) {
        super(context);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    /** Takes half-stars: 9 shows 4.5 stars. */
    public void setStars(float halfStars) {
        setRating(halfStars / 2);
    }
}
