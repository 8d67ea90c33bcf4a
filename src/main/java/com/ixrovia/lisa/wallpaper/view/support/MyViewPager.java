/*
 * ViewPager subclass that adds no behaviour; it supplies the plain constructor and the (Context,
 * AttributeSet) one that layout inflation needs.
 */
package com.ixrovia.lisa.wallpaper.view.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The fullscreen photo pager, inflated from activity_fullscreen_photo.
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
