package com.ixrovia.lisa.wallpaper.util;

import android.content.Context;

/**
 * Display size in pixels, as the resources report it for the current orientation.
 */
public class DisplayResolution {
    /**
     * Follows the current orientation, so width and height swap on rotation.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
