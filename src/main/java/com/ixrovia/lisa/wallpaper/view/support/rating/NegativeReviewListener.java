package com.ixrovia.lisa.wallpaper.view.support.rating;

/**
 * Hears a rating below FiveStarsDialog's upper bound.
 */
public interface NegativeReviewListener {
    /**
     * stars is the rating the user picked, below the upper bound.
     */
    void onNegativeReview(int stars);
}
