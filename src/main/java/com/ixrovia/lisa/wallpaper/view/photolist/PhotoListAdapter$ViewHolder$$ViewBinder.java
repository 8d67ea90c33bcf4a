/*
 * Finds the photo item's two image views and its corner label by id and stores them in the view
 * holder's fields. It returns an unbinder that nulls those fields again. There are no click
 * bindings, so the unbinder keeps only the target. It clears the target after the first unbind, so
 * a second unbind throws IllegalStateException.
 */
package com.ixrovia.lisa.wallpaper.view.photolist;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.czy1121.view.CornerLabelView;
import com.ixrovia.lisa.wallpaper.R;

public class PhotoListAdapter$ViewHolder$$ViewBinder<T extends PhotoListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.photo, "field 'mImageView'"), R.id.photo, "field 'mImageView'");
    target.mImagePhotoNonce = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.photo_nonce, "field 'mImagePhotoNonce'"), R.id.photo_nonce, "field 'mImagePhotoNonce'");
    target.mTvLabelNew = (CornerLabelView) finder.castView((View) finder.findRequiredView(source, R.id.tv_label_new, "field 'mTvLabelNew'"), R.id.tv_label_new, "field 'mTvLabelNew'");
    return unbinder;
  }

  /**
   * Overridable so a subclass can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared after the fields so any repeated unbind reaches the guard above.
      target = null;
    }

    protected void unbind(final T target) {
      target.mImageView = null;
      target.mImagePhotoNonce = null;
      target.mTvLabelNew = null;
    }
  }
}
