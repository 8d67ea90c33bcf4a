/*
 * Runs the app's start screen. It shows the logo full screen and starts billing, the database,
 * remote config, a data update service and ads, in that order. It then reads the redirect setting
 * from the config. If the redirect is enabled, a dialog offers to open its URL, and cancelling the
 * dialog finishes the activity. Otherwise, after two seconds, the photo list opens and the splash
 * finishes. The check before opening the list stops it from opening if the user has already left.
 */
package com.ixrovia.lisa.wallpaper.view.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.NotSupportPlatformException;
import com.dalmevan.ad.waterfall.model.AdModel;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.config.redirect.RedirectModel;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.network.UpdateDataService;
import com.ixrovia.lisa.wallpaper.view.dialog.RedirectAppDialog;
import com.ixrovia.lisa.wallpaper.view.main.BaseActivity;
import com.ixrovia.lisa.wallpaper.view.photolist.PhotoListActivity;

public class SplashActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the dialog and timer callbacks, which run later and need the activity as their
        // context.
        mContext = this;

        // The full-screen flag is set before setContentView, so the layout is shown without the
        // status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        PhotoView ivLogo = findViewById(R.id.splash_logo);
        Glide.with(this)
                .load(R.drawable.logo)
                .into(ivLogo);

        // BillingManager
        MyBillingManager.getInstance().init(this);

        // DBHelper
        DBHelper.getInstance(this).initDatabase();

        // ConfigManager
        ConfigManager.getInstance().fetch(this);

        // UpdateDataService
        startService(new Intent(this, UpdateDataService.class));

        // AdsManager
        try {
            // The ad setup uses four ids from string resources. An unsupported platform throws
            // NotSupportPlatformException, which is only printed, so startup carries on without
            // ads.
            AdsManager.getInstance().init(this, false,
                    new AdModel("unity",
                            getString(R.string.unity_game_id),
                            getString(R.string.unity_banner_id),
                            getString(R.string.unity_popup_id),
                            getString(R.string.unity_reward_id)));
        } catch (NotSupportPlatformException e) {
            e.printStackTrace();
        }

        // redirect to another app if configured
        final RedirectModel redirectModel = ConfigManager.getInstance().getRedirect();
        // A null redirect and a disabled one both take the timed path to the photo list.
        if (redirectModel != null && redirectModel.isEnable()) {
            // show redirect dialog; cancel closes the app
            new RedirectAppDialog(redirectModel, new RedirectAppDialog.Listener() {
                @Override
                public void OnRedirect() {
                    // Opens the configured URL with ACTION_VIEW. The splash is not finished here,
                    // so it stays behind the opened app.
                    Uri uri = Uri.parse(redirectModel.getRedirectUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }

                @Override
                public void OnCancel() {
                    SplashActivity.this.finish();
                }
            }).show(getSupportFragmentManager(), "redirect");
        } else {
            // wait and start photoList activity
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Back during the wait has finished the splash; the list is not opened then.
                    if (SplashActivity.this.isFinishing()) {
                        return;
                    }
                    // This runs 2000 ms after onCreate on the main thread's Handler.
                    Intent intent = new Intent(mContext, PhotoListActivity.class);
                    SplashActivity.this.startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from the list does
                    // not return to it.
                    SplashActivity.this.finish();
                }
            }, 2000);
        }
    }
}
