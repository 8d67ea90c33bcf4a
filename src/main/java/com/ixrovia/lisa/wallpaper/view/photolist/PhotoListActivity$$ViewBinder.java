/*
 * Finds the activity's required views by id and stores them in its view fields. It also wires
 * three buttons to activity methods through debouncing click listeners. bind returns an
 * InnerUnbinder that remembers the three button views, so that unbind can later null the fields
 * and remove those listeners. Each binding can be unbound once; a second unbind throws
 * IllegalStateException. The string passed with each lookup names the field or method and is the
 * description the finder uses when a view is missing or has the wrong type.
 */
package com.ixrovia.lisa.wallpaper.view.photolist;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixrovia.lisa.wallpaper.R;

public class PhotoListActivity$$ViewBinder<T extends PhotoListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each button view can be recorded on it as it is wired.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mLvPhoto = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.lv_photo, "field 'mLvPhoto'"), R.id.lv_photo, "field 'mLvPhoto'");
    target.mLoadmoreProgressBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.load_more_progress, "field 'mLoadmoreProgressBar'"), R.id.load_more_progress, "field 'mLoadmoreProgressBar'");
    target.mLoadInitProgressBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.load_init, "field 'mLoadInitProgressBar'"), R.id.load_init, "field 'mLoadInitProgressBar'");
    target.mTvAlbumName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_album_name, "field 'mTvAlbumName'"), R.id.tv_album_name, "field 'mTvAlbumName'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_hamburger, "method 'startSettingActivity'");
    // Recorded so unbind can detach this listener later; the single view variable is reused for
    // each of the three buttons.
    unbinder.viewBtnHamburger = view;
    // The debouncing listener drops clicks that follow too quickly after one it has already
    // handled, so a fast double tap opens settings once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSettingActivity();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_fb_like, "method 'OnFacebookLikeClick'");
    unbinder.viewBtnFbLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnFacebookLikeClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_shopping, "method 'OnBtnShoppingClick'");
    unbinder.viewBtnShopping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnShoppingClick();
      }
    });
    return unbinder;
  }

  /**
   * Overridable so a subclass can return its own unbinder carrying extra views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoListActivity> implements Unbinder {
    private T target;

    View viewBtnHamburger;

    View viewBtnFbLike;

    View viewBtnShopping;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second unbind, because the fields and the target have already been
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared after the fields so any later call reaches the guard above.
      target = null;
    }

    protected void unbind(final T target) {
      target.mLvPhoto = null;
      target.mLoadmoreProgressBar = null;
      target.mLoadInitProgressBar = null;
      target.mTvAlbumName = null;

      // The anonymous listeners hold the activity, so they are removed here along with the view
      // fields.
      viewBtnHamburger.setOnClickListener(null);
      viewBtnFbLike.setOnClickListener(null);
      viewBtnShopping.setOnClickListener(null);
    }
  }
}
