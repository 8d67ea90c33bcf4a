/*
 * Shows a two-column staggered grid of photos for a fixed album, feeding the adapter twenty at a
 * time from a full list fetched once. onCreate sets up the window, binds the views, shows ads, may
 * show an update dialog and sets whether the like button is visible. It then asks the data source
 * for the album's photos, and the callback builds the adapter from page 0. Later pages come from
 * the endless scroll listener, which appends getCurrentPageList(page) after a two-second delay.
 * The back button either finishes or shows a rating dialog, depending on two stored preference
 * flags.
 */
package com.ixrovia.lisa.wallpaper.view.photolist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;

import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.listener.PopupAdsListener;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.config.fanpage.Fanpage;
import com.ixrovia.lisa.wallpaper.config.update.UpdateModel;
import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.core.network.DataSourceManager;
import com.ixrovia.lisa.wallpaper.core.network.OnLoadPhotosListener;
import com.ixrovia.lisa.wallpaper.util.AppInfoUtil;
import com.ixrovia.lisa.wallpaper.util.LogDebug;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.util.menu.MenuUtil;
import com.ixrovia.lisa.wallpaper.view.dialog.AppUpdateDialog;
import com.ixrovia.lisa.wallpaper.view.main.BaseActivity;
import com.ixrovia.lisa.wallpaper.view.setting.SettingActivity;
import com.ixrovia.lisa.wallpaper.view.show.PhotoViewActivity;
import com.ixrovia.lisa.wallpaper.view.support.EndlessRecyclerViewScrollListener;
import com.ixrovia.lisa.wallpaper.view.support.rating.FiveStarsDialog;
import com.ixrovia.lisa.wallpaper.view.support.rating.NegativeReviewListener;
import com.ixrovia.lisa.wallpaper.view.support.rating.NeverRateAppListener;
import com.ixrovia.lisa.wallpaper.view.support.rating.NotNowListener;
import com.ixrovia.lisa.wallpaper.view.support.rating.ReviewListener;

import java.util.ArrayList;

public class PhotoListActivity extends BaseActivity {
    //========================================================================================
    // VARIABLE
    //========================================================================================
    // UI
    RecyclerView mLvPhoto;
    /**
     * Shown while a later page is waiting to be appended.
     */
    RelativeLayout mLoadmoreProgressBar;
    /**
     * Shown until the photo list callback arrives, then hidden for good.
     */
    RelativeLayout mLoadInitProgressBar;
    TextView mTvAlbumName;
    // data
    private final String TAG = getClass().getSimpleName();
    /**
     * Stays null until the photo list callback creates it.
     */
    private PhotoListAdapter mPhotoAdapter;
    private Context mContext;
    private Album mAlbum;
    /**
     * The full list from the data source; only twenty-item slices of it reach the adapter.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();

    /**
     * Called by the view binder when the hamburger button is clicked; the toolbar home item does
     * the same.
     */
    public void startSettingActivity() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    public void OnFacebookLikeClick() {
        MenuUtil.getInstance(this).fb();
    }

    public void OnBtnShoppingClick() {
        MenuUtil.getInstance(this).shopping();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Set before setContentView so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_list);
        // Must follow setContentView, since binding looks up views in the inflated layout; the
        // view fields are null before this call.
        ButterKnife.bind(this);

        AdsManager.getInstance().showBanner(findViewById(R.id.banner));
        // Both callbacks are empty, so failing to show the popup, or closing it, does not change
        // this screen.
        AdsManager.getInstance().showPopup(new PopupAdsListener() {
            public void OnShowFail() {
            }

            @Override
            public void OnClose() {
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to call here because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        UpdateModel updateModel = ConfigManager.getInstance().getUpdate();
        // Needs all four conditions: the config has an update, it is enabled, the installed
        // version code is lower than the offered one (for example 5 against 6), and the
        // "update_app_noti" preference is not false (it defaults to true).
        if (updateModel != null && updateModel.isEnable() && AppInfoUtil.getVersionCode(this) < updateModel.getVersionCode() && SharedPreferenceUtil.getInstance().getBoolean("update_app_noti", true)) {
            AppUpdateDialog appUpdateDialog = new AppUpdateDialog(updateModel, new AppUpdateDialog.Listener() {
                @Override
                public void OnUpdateNow() {
                    // The update action reuses the menu helper's rate action.
                    MenuUtil.getInstance(mContext).rate();
                }
            });
            appUpdateDialog.show(getSupportFragmentManager(), "update");
        }

        Fanpage fanpage = ConfigManager.getInstance().getFanpage();
        // The like button is hidden when there is no fanpage config or when it is disabled.
        if (fanpage != null && fanpage.isEnable()) {
            findViewById(R.id.btn_fb_like).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_fb_like).setVisibility(View.GONE);
        }

        // album
        mAlbum = new Album("Lisa", "");

        // photo list
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(staggeredGridLayoutManager);
        // With no item animator, items appended by a page load do not animate in.
        mLvPhoto.setItemAnimator(null);
        mLvPhoto.addOnScrollListener(new EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                mLoadmoreProgressBar.setVisibility(View.VISIBLE);
                // The Handler is created on the thread that delivers scroll events, so the delayed
                // append runs on that same UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoAdapter.addImages(getCurrentPageList(page));
                        mLoadmoreProgressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        // The callback hides the first spinner, keeps the full list and builds the adapter with
        // page 0, which holds items 0 to 19.
        DataSourceManager.getInstance(mContext).getPhotoList(mAlbum.getName(), new OnLoadPhotosListener() {
            @Override
            public void OnLoadPhotosSuccess(ArrayList<Photo> fullPhotoList) {
                mLoadInitProgressBar.setVisibility(View.GONE);
                LogDebug.i(TAG, "OnGetPhotoListSuccess: " + fullPhotoList.size());
                mPhotoList = fullPhotoList;
                mPhotoAdapter = new PhotoListAdapter(getCurrentPageList(0), new PhotoListAdapter.Listener() {
                    @Override
                    public void OnItemClick(Photo photo) {
                        LogDebug.i(TAG, "mPhotoAdapter onClick " + photo.getName());
                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        // The viewer gets the whole album plus the clicked photo's path under
                        // "click_signature", which identifies the photo that was tapped.
                        intent.putExtra("album", mAlbum);
                        intent.putExtra("click_signature", photo.getPath());
                        startActivity(intent);
                    }
                });
                mLvPhoto.setAdapter(mPhotoAdapter);
            }
        });
    }

    @Override
    protected void onResume() {
        // Adds nothing to the base behaviour.
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The home icon opens settings, just as the hamburger button does.
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Once any rating answer has stored never_show_rate_app, back simply finishes.
        if (SharedPreferenceUtil.getInstance().getBoolean("never_show_rate_app", false)) {
            finish();
        } else {
            // The first back press only stores first_time and finishes; later back presses show
            // the rating dialog instead.
            if (SharedPreferenceUtil.getInstance().getBoolean("first_time", false)) {
                // Review, negative review and never-rate each store never_show_rate_app so later
                // back presses finish directly. Only the not-now callback finishes the activity
                // here.
                new FiveStarsDialog(this, getResources().getString(R.string.email))
                        .setRateText(getResources().getString(R.string.rate_dialog_content))
                        .setTitle(getResources().getString(R.string.rate_dialog_title))
                        .setForceMode(true)
                        .setStarColor(Color.parseColor("#FFD600"))
                        .setReviewListener(new ReviewListener() {
                            @Override
                            public void onReview(int number) {
                                LogDebug.i(TAG, "onReview");
                                SharedPreferenceUtil.getInstance().putBoolean("never_show_rate_app", true);
                            }
                        })
                        .setNegativeReviewListener(new NegativeReviewListener() {
                            @Override
                            public void onNegativeReview(int i) {
                                LogDebug.i(TAG, "onNegativeReview");
                                SharedPreferenceUtil.getInstance().putBoolean("never_show_rate_app", true);
                            }
                        })
                        .setNeverRateAppListener(new NeverRateAppListener() {
                            @Override
                            public void OnNeverRateApp() {
                                SharedPreferenceUtil.getInstance().putBoolean("never_show_rate_app", true);
                                LogDebug.i(TAG, "setNeverRateAppListener");
                            }
                        })
                        .setNotNowListener(new NotNowListener() {
                            @Override
                            public void OnNotNowReview() {
                                finish();
                            }
                        })
                        .setUpperBound(4)
                        .showAfter(0);
            } else {
                SharedPreferenceUtil.getInstance().putBoolean("first_time", true);
                finish();
            }
        }
    }

    /**
     * Returns a slice of up to twenty photos for a page. With 45 photos, page 0 gives indexes 0 to
     * 19 and page 2 gives 40 to 44. Page 3 starts at 60, which is past the last index 44, so the
     * loop does not run and the list is empty. A null album or a null or empty full list also
     * gives an empty list.
     */
    private ArrayList<Photo> getCurrentPageList(int page) {
        ArrayList<Photo> currentPageList = new ArrayList<>();
        if (mAlbum != null && mPhotoList != null && mPhotoList.size() > 0) {
            int firstIndex = page * 20;
            int lastIndex = Math.min(((page + 1) * 20) - 1, mPhotoList.size() - 1);

            for (int i = firstIndex; i <= lastIndex; i++) {
                currentPageList.add(mPhotoList.get(i));
            }
        }
        return currentPageList;
    }
}
