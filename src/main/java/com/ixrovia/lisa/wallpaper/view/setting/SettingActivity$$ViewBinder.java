/*
 * Connects a SettingActivity to its inflated views through ButterKnife. bind looks up three views
 * for the activity's fields and attaches a click handler to thirteen setting rows, each of which
 * calls one activity method. The row views are kept on the InnerUnbinder that bind returns, so a
 * later unbind can null the fields and remove every listener. bind needs the layout to be in place
 * already, and each binding can be unbound only once.
 */
package com.ixrovia.lisa.wallpaper.view.setting;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixrovia.lisa.wallpaper.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each row view can be stored on it as soon as it is found.
    // createUnbinder is the hook a subclass can override to supply its own InnerUnbinder.
    SettingActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that failure message. castView then converts the found view to the type the target
    // field declares.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.collapsingToolbar, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = finder.castView(view, R.id.collapsingToolbar, "field 'mCollapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.swt_notify, "field 'mSwtNotifyUpdate'");
    target.mSwtNotifyUpdate = finder.castView(view, R.id.swt_notify, "field 'mSwtNotifyUpdate'");
    // Each row block from here follows the same order: find the view, remember it on the unbinder,
    // then attach a DebouncingOnClickListener. That listener collapses rapid repeated taps, so one
    // burst runs the activity method once.
    view = finder.findRequiredView(source, R.id.row_setting_parallax, "method 'settingParallaxEffect'");
    unbinder.parallaxRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingParallaxEffect();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_display, "method 'settingDisplayMode'");
    unbinder.displayRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingDisplayMode();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_shopping, "method 'settingShopping'");
    unbinder.shoppingRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingShopping();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_moreapp, "method 'settingMoreApp'");
    unbinder.moreAppRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingMoreApp();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_fb, "method 'settingFb'");
    unbinder.fbRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingFb();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_feedback, "method 'settingFeedback'");
    unbinder.feedbackRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_rate, "method 'settingRating'");
    unbinder.rateRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingRating();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_share, "method 'settingSharing'");
    unbinder.shareRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingSharing();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_about, "method 'settingAbout'");
    unbinder.aboutRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_privacy, "method 'settingPrivacy'");
    unbinder.privacyRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingPrivacy();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_disclaimer, "method 'settingDisclaimer'");
    unbinder.disclaimerRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingDisclaimer();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_premium, "method 'settingBuyPremium'");
    unbinder.premiumRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingBuyPremium();
      }
    });
    // This row is bound and given a listener even when onCreate later hides it. Because of that,
    // it is found here on every bind and its listener is cleared in unbind like the others.
    view = finder.findRequiredView(source, R.id.row_setting_notify_update, "method 'settingNotifyUpdate'");
    unbinder.notifyUpdateRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingNotifyUpdate();
      }
    });
    // The returned unbinder is the caller's only handle for releasing these bindings.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the thirteen row views for the lifetime of one binding. bind fills in the
   * package-private row fields.
   */
  protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
    private T target;

    View parallaxRowView;

    View displayRowView;

    View shoppingRowView;

    View moreAppRowView;

    View fbRowView;

    View feedbackRowView;

    View rateRowView;

    View shareRowView;

    View aboutRowView;

    View privacyRowView;

    View disclaimerRowView;

    View premiumRowView;

    View notifyUpdateRowView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first call, so a second unbind throws instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so a subclass can release extra bindings. It nulls the three view fields and
     * detaches the row listeners, because each anonymous listener keeps a reference to the target
     * activity.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mCollapsingToolbarLayout = null;
      target.mSwtNotifyUpdate = null;

      // This relies on bind having stored every row view before returning the unbinder.
      parallaxRowView.setOnClickListener(null);
      displayRowView.setOnClickListener(null);
      shoppingRowView.setOnClickListener(null);
      moreAppRowView.setOnClickListener(null);
      fbRowView.setOnClickListener(null);
      feedbackRowView.setOnClickListener(null);
      rateRowView.setOnClickListener(null);
      shareRowView.setOnClickListener(null);
      aboutRowView.setOnClickListener(null);
      privacyRowView.setOnClickListener(null);
      disclaimerRowView.setOnClickListener(null);
      premiumRowView.setOnClickListener(null);
      notifyUpdateRowView.setOnClickListener(null);
    }
  }
}
