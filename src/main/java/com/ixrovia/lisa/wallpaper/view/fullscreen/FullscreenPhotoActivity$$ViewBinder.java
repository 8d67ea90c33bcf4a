/*
 * Looks up the activity's views by id, stores the ones it keeps into the target's fields and wires
 * five buttons to the target's click methods. It returns an unbinder that undoes both. Every view
 * that gets a listener is also saved in the InnerUnbinder, so unbind can detach the listeners
 * after the target's fields are cleared. bind can only work once the layout is set, since every
 * lookup is required.
 */
package com.ixrovia.lisa.wallpaper.view.fullscreen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.view.support.MyViewPager;

/**
 * Typed on any FullscreenPhotoActivity subclass; createUnbinder is the hook through which a
 * subclass can supply its own unbinder.
 */
public class FullscreenPhotoActivity$$ViewBinder<T extends FullscreenPhotoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.fullscreen_content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.fullscreen_content, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.feature_layout, "field 'mFeatureBar'");
    target.mFeatureBar = finder.castView(view, R.id.feature_layout, "field 'mFeatureBar'");
    // The parallax row is both a kept field and a click target, so it is cast into mParallaxRow
    // and also saved in the unbinder for listener removal.
    view = finder.findRequiredView(source, R.id.btn_feature_parallax, "field 'mParallaxRow' and method 'onFeatureParallaxClick'");
    target.mParallaxRow = finder.castView(view, R.id.btn_feature_parallax, "field 'mParallaxRow'");
    unbinder.parallaxView = view;
    // The debouncing listener drops a repeated click that comes before the previous one has been
    // handled, so a quick double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeatureParallaxClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_parallax, "field 'mTvParallax'");
    target.mTvParallax = finder.castView(view, R.id.tv_parallax, "field 'mTvParallax'");
    // The last four buttons are only click targets with no target field, so the unbinder's copy is
    // the only reference kept to each.
    view = finder.findRequiredView(source, R.id.btn_feature_wallpaper, "method 'onFeatureWallpaperClick'");
    unbinder.wallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeatureWallpaperClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_save, "method 'onFeatureSaveClick'");
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeatureSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_share, "method 'onFeatureShareClick'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeatureShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_exit, "method 'onFeatureExitClick'");
    unbinder.exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeatureExitClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FullscreenPhotoActivity> implements Unbinder {
    private T target;

    View parallaxView;

    View wallpaperView;

    View saveView;

    View shareView;

    View exitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is nulled after the first call, so a second unbind throws IllegalStateException
     * instead of clearing again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mContentView = null;
      target.mFeatureBar = null;
      parallaxView.setOnClickListener(null);
      target.mParallaxRow = null;
      target.mTvParallax = null;
      wallpaperView.setOnClickListener(null);
      saveView.setOnClickListener(null);
      shareView.setOnClickListener(null);
      exitView.setOnClickListener(null);
    }
  }
}
