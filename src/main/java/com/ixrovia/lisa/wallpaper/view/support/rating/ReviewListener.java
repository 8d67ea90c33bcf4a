package com.ixrovia.lisa.wallpaper.view.support.rating;

/**
 * Hears a rating at or above FiveStarsDialog's upper bound.
 */
public interface ReviewListener {
    /**
     * stars is the rating the user picked, at or above the upper bound.
     */
    void onReview(int stars);
}
