/*
 * Shows the settings screen, where each tappable row is wired by SettingActivity$$ViewBinder to
 * one public setting method that opens a screen, a dialog or a MenuUtil action. onCreate binds the
 * views, registers the activity as a billing callback and asks the billing manager for the
 * remove-ads product details. It then shows or hides rows based on stored preferences and
 * ConfigManager values. The product details arrive later through OnQuerySkuDetail and must be
 * present before a purchase can start. A successful purchase stores the "vip" flag, which hides
 * the premium row on later visits.
 */
package com.ixrovia.lisa.wallpaper.view.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.billing.BillingConstants;
import com.ixrovia.lisa.wallpaper.billing.MyBillingCallback;
import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.config.fanpage.Fanpage;
import com.ixrovia.lisa.wallpaper.config.update.UpdateModel;
import com.ixrovia.lisa.wallpaper.util.LogDebug;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.util.menu.MenuUtil;
import com.ixrovia.lisa.wallpaper.view.dialog.DisplayModeDialog;
import com.ixrovia.lisa.wallpaper.view.dialog.RemoveAdsDialog;
import com.ixrovia.lisa.wallpaper.view.main.BaseActivity;
import com.ixrovia.lisa.wallpaper.view.observables.ThemeChangeObservable;

public class SettingActivity extends BaseActivity implements MyBillingCallback {

  // Views below are bound by SettingActivity$$ViewBinder
  Toolbar mToolbar;

  CollapsingToolbarLayout mCollapsingToolbarLayout;

  Switch mSwtNotifyUpdate;

  private final String TAG = this.getClass().getSimpleName();
  /**
   * Set to this in onCreate. It serves as the Activity passed to the billing manager and as the
   * context for toasts inside the dialog listener.
   */
  private Context mContext;

  /**
   * Null until OnQuerySkuDetail delivers the remove-ads product. A buy tap before then shows an
   * error toast instead of starting a purchase.
   */
  private SkuDetails mSkuDetails;

  public void settingParallaxEffect() {
    startActivity(new Intent(this, EffectActivity.class));
  }

  public void settingDisplayMode() {
    new DisplayModeDialog(new DisplayModeDialog.Listener() {
      @Override
      public void OnDisplayMode(int mode) {
        // Any mode other than DARK_MODE is stored as light. After saving, observers are notified
        // and the activity is recreated, so onCreate reads the new value and shows it under
        // tv_display_mode.
        if (mode == DisplayModeDialog.DARK_MODE) {
          LogDebug.i(TAG, "dark_mode");
          SharedPreferenceUtil.getInstance().putBoolean("theme_dark", true);
        } else {
          SharedPreferenceUtil.getInstance().putBoolean("theme_dark", false);
        }

        ThemeChangeObservable.getInstance().notifyChanged();
        recreate();
      }
    }).show(getSupportFragmentManager(), "display_mode");
  }

  public void settingShopping() {
    MenuUtil.getInstance(this).shopping();
  }

  public void settingMoreApp() {
    MenuUtil.getInstance(this).moreApp();
  }

  public void settingFb() {
    MenuUtil.getInstance(this).fb();
  }

  public void settingFeedback() {
    MenuUtil.getInstance(this).feedback();
  }

  public void settingRating() {
    MenuUtil.getInstance(this).rate();
  }

  public void settingSharing() {
    MenuUtil.getInstance(this).share();
  }

  public void settingAbout() {
    MenuUtil.getInstance(this).about(this);
  }

  public void settingPrivacy() {
    MenuUtil.getInstance(this).privacyPolicy();
  }

  public void settingDisclaimer() {
    MenuUtil.getInstance(this).disclaimer(this);
  }

  public void settingBuyPremium() {
    new RemoveAdsDialog(new RemoveAdsDialog.Listener() {
      @Override
      public void OnBuy() {
        // Any failure from the purchase call becomes a logged message and a generic toast, so the
        // dialog callback does not throw.
        try {
          if (mSkuDetails != null) {
            MyBillingManager.getInstance().purchaseProduct((Activity) mContext, mSkuDetails);
          } else {
            Toast.makeText(SettingActivity.this, getString(R.string.billing_unknown_error), Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          LogDebug.e(TAG, e.getMessage());
          Toast.makeText(mContext, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
        }
      }
    }).show(getSupportFragmentManager(), "remove_ads");
  }

  public void settingNotifyUpdate() {
    // Tapping the row flips the stored flag, and a missing value counts as on. For example, the
    // first tap stores false and unchecks the switch. When setChecked changes the state, it fires
    // the switch listener set in onCreate, which writes the same value again.
    boolean isNotifyUpdate = SharedPreferenceUtil.getInstance().getBoolean("update_app_noti", true);
    SharedPreferenceUtil.getInstance().putBoolean("update_app_noti", !isNotifyUpdate);
    mSwtNotifyUpdate.setChecked(!isNotifyUpdate);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fullscreen flags are set before setContentView, so the layout is shown without the
    // status bar from the start.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    mContext = this;
    setContentView(R.layout.activity_setting);
    // Binding must follow setContentView because the binder looks the views up in the inflated
    // layout. It must also come before any use of mToolbar or mSwtNotifyUpdate below.
    ButterKnife.bind(this);

    // The callback is registered before the query so the reply can reach OnQuerySkuDetail.
    // onDestroy removes it again.
    MyBillingManager.getInstance().addCallback(this);
    MyBillingManager.getInstance().querySkuDetails(BillingConstants.SKU_REMOVE_ADS, BillingClient.SkuType.INAPP);

    setSupportActionBar(mToolbar);
    getSupportActionBar().setTitle(getString(R.string.setting));

    // A stored vip flag hides the premium row, and a missing flag counts as not bought.
    if (SharedPreferenceUtil.getInstance().getBoolean("vip", false)) {
      findViewById(R.id.row_setting_premium).setVisibility(View.GONE);
    }

    UpdateModel update = ConfigManager.getInstance().getUpdate();
    if (update != null && update.isEnable()) {
      findViewById(R.id.row_setting_notify_update).setVisibility(View.VISIBLE);
      findViewById(R.id.underline_notify_update).setVisibility(View.VISIBLE);
      // The switch state is set before its listener is attached, so loading the saved value does
      // not write it back.
      boolean isNotifyUpdate = SharedPreferenceUtil.getInstance().getBoolean("update_app_noti", true);
      mSwtNotifyUpdate.setChecked(isNotifyUpdate);
      mSwtNotifyUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          SharedPreferenceUtil.getInstance().putBoolean("update_app_noti", isChecked);
        }
      });
    } else {
      findViewById(R.id.row_setting_notify_update).setVisibility(View.GONE);
      findViewById(R.id.underline_notify_update).setVisibility(View.GONE);
    }

    Fanpage fanpage = ConfigManager.getInstance().getFanpage();
    if (fanpage != null && fanpage.isEnable()) {
      findViewById(R.id.row_setting_fb).setVisibility(View.VISIBLE);
      findViewById(R.id.underline_fb).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.row_setting_fb).setVisibility(View.GONE);
      findViewById(R.id.underline_fb).setVisibility(View.GONE);
    }

    // More app
    if (ConfigManager.getInstance().getMoreApp().size() > 0) {
      findViewById(R.id.row_setting_moreapp).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.row_setting_moreapp).setVisibility(View.GONE);
    }

    // The row_moreapp_shop_fb group is hidden only when all three of its rows are gone. The
    // shopping row keeps whatever visibility the layout gives it, because nothing above changes
    // it.
    if (findViewById(R.id.row_setting_fb).getVisibility() == View.GONE &&
        findViewById(R.id.row_setting_shopping).getVisibility() == View.GONE &&
        findViewById(R.id.row_setting_moreapp).getVisibility() == View.GONE) {
      findViewById(R.id.row_moreapp_shop_fb).setVisibility(View.GONE);
    }

    // The label shows the saved theme, which settingDisplayMode changes before recreating the
    // activity.
    if (SharedPreferenceUtil.getInstance().getBoolean("theme_dark")) {
      ((TextView) findViewById(R.id.tv_display_mode)).setText(getString(R.string.dark));
    } else {
      ((TextView) findViewById(R.id.tv_display_mode)).setText(getString(R.string.light));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with addCallback in onCreate, so this activity is taken off the manager's callback
    // list once it is destroyed.
    MyBillingManager.getInstance().removeCallback(this);
  }

  @Override
  public void OnPurchaseSuccess(String sku) {
    LogDebug.i(TAG, "onProductPurchased");
    // Saving vip here is what hides the premium row on the next onCreate. The row and the view
    // with id banner are also hidden immediately.
    SharedPreferenceUtil.getInstance().putBoolean("vip", true);
    Toast.makeText(this, getString(R.string.purchase_success), Toast.LENGTH_SHORT).show();
    findViewById(R.id.row_setting_premium).setVisibility(View.GONE);
    findViewById(R.id.banner).setVisibility(View.GONE);
  }

  @Override
  public void OnPurchaseFail() {
    // A failed purchase is only logged, and the screen is left unchanged.
    LogDebug.i(TAG, "onBillingError");
  }

  @Override
  public void OnQuerySkuDetail(SkuDetails details) {
    // The latest details replace any earlier ones. settingBuyPremium reads this field when the
    // user confirms a purchase.
    mSkuDetails = details;
  }
}
