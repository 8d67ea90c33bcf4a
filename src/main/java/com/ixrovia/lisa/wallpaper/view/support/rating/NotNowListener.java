package com.ixrovia.lisa.wallpaper.view.support.rating;

/**
 * Hears FiveStarsDialog's "not now" button.
 */
public interface NotNowListener {
    /**
     * Takes no rating, since the not-now button gives no stars.
     */
    void OnNotNowReview();
}
