/*
 * Binds MoreAppActivity's views: it fills the list and progress fields from layout ids and routes
 * clicks on the back button to target.back(). The returned unbinder clears those fields and the
 * click listener, and may be used only once.
 */
package com.ixrovia.lisa.wallpaper.view.moreapp;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixrovia.lisa.wallpaper.R;

public class MoreAppActivity$$ViewBinder<T extends MoreAppActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, naming the field, if the id is absent; castView then casts to the
    // field's type.
    view = finder.findRequiredView(source, R.id.lv_more_app, "field 'lvMoreApp'");
    target.lvMoreApp = finder.castView(view, R.id.lv_more_app, "field 'lvMoreApp'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    // The button is kept on the unbinder rather than the activity so unbind can detach its
    // listener.
    unbinder.btnBack = view;
    // The debouncing listener suppresses rapid repeated clicks, so back() is not run twice for one
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends MoreAppActivity> implements Unbinder {
    private T target;

    View btnBack;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is nulled after the first unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.lvMoreApp = null;
      target.progressBar = null;

      // Removing the listener drops the anonymous class's reference to the activity.
      btnBack.setOnClickListener(null);
    }
  }
}
