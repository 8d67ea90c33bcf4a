package com.ixrovia.lisa.wallpaper.view.support;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that consumes every confirmed single tap by returning true, and keeps the
 * default behaviour for all other gestures.
 */
public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
