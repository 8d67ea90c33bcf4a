/*
 * Shows a full-screen list of other apps taken from the more-app config, plus a banner and a popup
 * ad. onCreate must call setContentView before ButterKnife.bind, since the binder looks views up
 * in the inflated layout, and bind must run before lvMoreApp is used. The binder wires the back
 * button to back(), which finishes the activity.
 */
package com.ixrovia.lisa.wallpaper.view.moreapp;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.listener.PopupAdsListener;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.config.moreapp.AppNativeAds;
import com.ixrovia.lisa.wallpaper.view.main.BaseActivity;

import java.util.ArrayList;

public class MoreAppActivity extends BaseActivity {
    /**
     * Package-private so the generated binder in this package can assign the field directly.
     */
    RecyclerView lvMoreApp;
    RelativeLayout progressBar;

    private Context mContext;
    private MoreAppAdapter mMoreAppAdapter;

    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_more_app);
        ButterKnife.bind(this);
        // The banner container is looked up after setContentView; before it, findViewById would
        // return null.
        AdsManager.getInstance().showBanner(findViewById(R.id.banner));
        AdsManager.getInstance().showPopup(new PopupAdsListener() {

            // Both callbacks are empty, so a failed or closed popup does not change this screen.
            @Override
            public void OnShowFail() {
                // Do nothing
            }

            @Override
            public void OnClose() {
                // Do nothing
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lvMoreApp.setLayoutManager(layoutManager);
        // Handed to the adapter as is; its order is the row order.
        ArrayList<AppNativeAds> appNativeAds = ConfigManager.getInstance().getMoreApp();
        mMoreAppAdapter = new MoreAppAdapter(mContext, appNativeAds);
        lvMoreApp.setAdapter(mMoreAppAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
