/*
 * Wires a PhotoViewActivity's views and click handlers from its inflated layout, and returns an
 * object that undoes that wiring. bind looks up each required view by id through the Finder and
 * casts it into the matching activity field. Clickable views get a DebouncingOnClickListener that
 * forwards to a handler method on the activity. The views that carry listeners are recorded on the
 * InnerUnbinder, so that unbind can detach them later. unbind may run only once per bind, because
 * the second call finds the target cleared and throws.
 */
package com.ixrovia.lisa.wallpaper.view.show;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixrovia.lisa.wallpaper.R;

public class PhotoViewActivity$$ViewBinder<T extends PhotoViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any view is looked up, so each listener-bearing view can be
    // recorded on it as soon as it is wired; createUnbinder is the overridable hook that supplies
    // it.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.photo_pager, "field 'mPhotoPager'");
    target.mPhotoPager = (ViewPager) finder.castView(view, R.id.photo_pager, "field 'mPhotoPager'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
    target.mImgAvatar = (ImageView) finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    // A single view serves both as the mParallaxRow field and as the click target for
    // onFeatureParallaxClick. It is looked up once, cast for the field, and kept as parallaxButton
    // so its listener can be removed.
    view = finder.findRequiredView(source, R.id.btn_feature_parallax, "field 'mParallaxRow' and method 'onFeatureParallaxClick'");
    target.mParallaxRow = (LinearLayout) finder.castView(view, R.id.btn_feature_parallax, "field 'mParallaxRow'");
    unbinder.parallaxButton = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeatureParallaxClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_parallax, "field 'mTvParallax'");
    target.mTvParallax = (TextView) finder.castView(view, R.id.tv_parallax, "field 'mTvParallax'");
    // From here on, the ids bind only to methods, so the view is not stored on the activity; only
    // the unbinder keeps a reference, to clear the listener.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    unbinder.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_favourite, "method 'onFeatureFavouriteClick'");
    unbinder.favouriteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeatureFavouriteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_wallpaper, "method 'onFeatureWallpaperClick'");
    unbinder.wallpaperButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeatureWallpaperClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_save, "method 'onFeatureSaveClick'");
    unbinder.saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeatureSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_share, "method 'onFeatureShareClick'");
    unbinder.shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeatureShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_full_screen, "method 'onFeatureFullScreenClick'");
    unbinder.fullScreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeatureFullScreenClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity and every view that received a click listener in bind, so that unbind
   * can reverse both.
   */
  protected static class InnerUnbinder<T extends PhotoViewActivity> implements Unbinder {
    private T target;

    View parallaxButton;

    View backButton;

    View favouriteButton;

    View wallpaperButton;

    View saveButton;

    View shareButton;

    View fullScreenButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the still-bound flag: it is set in the constructor and nulled after the
      // first unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls each view field on the activity and removes every click listener, so the anonymous
     * listeners no longer hold the activity.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mPhotoPager = null;
      target.mImgAvatar = null;
      // parallaxButton is the same view as mParallaxRow, so its listener is cleared here before
      // the field is nulled.
      parallaxButton.setOnClickListener(null);
      target.mParallaxRow = null;
      target.mTvParallax = null;
      backButton.setOnClickListener(null);
      favouriteButton.setOnClickListener(null);
      wallpaperButton.setOnClickListener(null);
      saveButton.setOnClickListener(null);
      shareButton.setOnClickListener(null);
      fullScreenButton.setOnClickListener(null);
    }
  }
}
