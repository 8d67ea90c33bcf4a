package com.ixrovia.lisa.wallpaper.view.support.rating;

/**
 * Hears FiveStarsDialog's "never" button.
 */
public interface NeverRateAppListener {
    /**
     * Takes no rating, since the never button gives no stars.
     */
    void OnNeverRateApp();
}
