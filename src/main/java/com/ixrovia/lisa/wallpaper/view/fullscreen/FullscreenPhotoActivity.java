/*
 * Shows an album's photos in a full-screen pager and acts on the current one: share, save, set as
 * wallpaper, crop for the parallax live wallpaper, or return to PhotoViewActivity. onCreate loads
 * the photos from the database, starts at the page whose path matches the passed signature and
 * keeps that photo in mPhoto, which every action reads. Each action downloads the photo through
 * Glide, copies or saves it off the main thread under a shared progress dialog, then hands the
 * result to another screen. Parallax use is rationed by a trial count in shared preferences unless
 * the vip flag, set on purchase, is true.
 */
package com.ixrovia.lisa.wallpaper.view.fullscreen;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.listener.PopupAdsListener;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.billing.BillingConstants;
import com.ixrovia.lisa.wallpaper.billing.MyBillingCallback;
import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.core.parallax.LiveWallpaperService;
import com.ixrovia.lisa.wallpaper.core.task.CopyToCacheTask;
import com.ixrovia.lisa.wallpaper.util.CopyFileAsynctask;
import com.ixrovia.lisa.wallpaper.util.CopyType;
import com.ixrovia.lisa.wallpaper.util.DisplayResolution;
import com.ixrovia.lisa.wallpaper.util.ImageSaver;
import com.ixrovia.lisa.wallpaper.util.LogDebug;
import com.ixrovia.lisa.wallpaper.util.SensorUtil;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.dialog.CustomProgressDialog;
import com.ixrovia.lisa.wallpaper.view.dialog.GoPremiumDialog;
import com.ixrovia.lisa.wallpaper.view.dialog.ParallaxIntroDialog;
import com.ixrovia.lisa.wallpaper.view.main.BaseActivity;
import com.ixrovia.lisa.wallpaper.view.show.PhotoViewActivity;
import com.ixrovia.lisa.wallpaper.view.support.MyViewPager;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Photo Fullscreen Mode
 */
public class FullscreenPhotoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, MyBillingCallback {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code for the set-as chooser; onActivityResult matches it to toast success and revoke
     * the read grants on mWallpaperUri.
     */
    private final int CODE_REQUEST_SET_WALLPAPER = 111;
    /**
     * Passed to EasyPermissions; onPermissionsGranted does not check it, as storage is the only
     * permission this activity requests.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;
    @BindView(R.id.fullscreen_content)
    MyViewPager mContentView;
    @BindView(R.id.feature_layout)
    LinearLayout mFeatureBar;
    @BindView(R.id.btn_feature_parallax)
    LinearLayout mParallaxRow;
    @BindView(R.id.tv_parallax)
    TextView mTvParallax;
    private Context mContext;
    private Album mAlbum;
    private Photo mPhoto;
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    /**
     * Content URI of the temp copy offered to wallpaper apps, kept so onActivityResult can revoke
     * the read grants made on it.
     */
    private Uri mWallpaperUri;
    /**
     * Filled by OnQuerySkuDetail after the query sent in onCreate; while it is still null, OnBuy
     * shows a billing error toast instead of purchasing.
     */
    private SkuDetails mSkuDetails;
    private CustomProgressDialog mProgressDialog;
    /**
     * Kept as one instance so toggle can remove a pending hide before posting it again.
     */
    private final Runnable mHideFeatureBar = new Runnable() {
        @Override
        public void run() {
            mFeatureBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_photo);
        // The callback is registered before the SKU query so OnQuerySkuDetail reaches this
        // activity; onDestroy removes it again.
        MyBillingManager.getInstance().addCallback(this);
        MyBillingManager.getInstance().querySkuDetails(BillingConstants.SKU_REMOVE_ADS, BillingClient.SkuType.INAPP);
        // Binding needs the views created by setContentView, so it must come after it and before
        // mContentView is used below.
        ButterKnife.bind(this);

        mProgressDialog = new CustomProgressDialog();

        //Nhận album từ intent
        Intent intent = getIntent();
        mAlbum = intent.getParcelableExtra("album");
        String signature = intent.getStringExtra("click_signature");
        LogDebug.i(TAG, "signature: " + signature);
        mContentView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //Set data when swiped
            @Override
            public void onPageSelected(final int position) {
                LogDebug.i(TAG, "onPageSelected: " + position);
                // Each page selection shows a popup ad, and mPhoto moves to the new page only when
                // the ad closes or fails to show; until then actions still use the previous photo.
                // The catch covers a position past the end of the list.
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnClose() {
                        try {
                            mPhoto = mPhotoList.get(position);
                        } catch (IndexOutOfBoundsException e) {
                            LogDebug.i(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void OnShowFail() {
                        try {
                            mPhoto = mPhotoList.get(position);
                        } catch (IndexOutOfBoundsException e) {
                            LogDebug.i(TAG, e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //Lấy ds ảnh trong album
        mPhotoList = DBHelper.getInstance(mContext).getAlbumPhotoList(mAlbum.getName());
        // The adapter gets the list just loaded from the database, which replaces the empty list
        // made with the field; a tap on a photo toggles the feature bar.
        PhotoFullscreenAdapter adapter = new PhotoFullscreenAdapter(mContext, mPhotoList, new PhotoFullscreenAdapter.OnPhotoViewClickListener() {
            @Override
            public void OnPhotoViewClick() {
                toggle();
            }
        });
        mContentView.setAdapter(adapter);
        //Set viewpager current item
        int position = 0;
        // Picks the first photo whose path equals the signature, e.g. a signature matching the
        // third photo gives position 2; with no match or a null signature it stays 0. With an
        // empty album get(0) throws, the catch logs it and mPhoto stays null.
        try {
            //Tìm vị trí photo đc click
            for (int i = 0; i < mPhotoList.size(); i++) {
                if (signature != null && signature.equals(mPhotoList.get(i).getPath())) {
                    position = i;
                    break;
                }
            }
            mPhoto = mPhotoList.get(position);
        } catch (IndexOutOfBoundsException e) {
            LogDebug.i(TAG, e.getMessage());
        }
        mContentView.setCurrentItem(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the trial count and vip label are refreshed after returning
        // from the crop, chooser or purchase screens.
        setupParallaxItemView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog before the activity leaves the foreground, such as when a
        // chooser or the crop screen opens.
        hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyBillingManager.getInstance().removeCallback(this);
    }

    /**
     * Show progress dialog.
     */
    protected void showProgressDialog() {
        // Showing the same DialogFragment instance again while it is already added throws, so a
        // shown dialog is left as it is; showNow adds it at once, before the next show can come.
        if (!mProgressDialog.isAdded()) {
            mProgressDialog.showNow(getSupportFragmentManager(), "progress");
        }
    }

    /**
     * Hide progress dialog.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            // Exceptions from dismiss, such as when fragment state is already saved, are only
            // logged so onPause never fails here.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                LogDebug.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Downloads the photo file through Glide, copies it to a temp file with execute(), which uses
     * AsyncTask's serial queue, then after a one-second delay sends it to a share chooser as a
     * FileProvider URI. The progress dialog shown first stays up until that delay ends.
     */
    private void sharePhoto() {
        showProgressDialog();
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(final String path) {
                                //fake loading
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        // The grant flag lets the receiving app read the content
                                        // URI without holding storage permission itself.
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Uri imageUri = FileProvider.getUriForFile(mContext, "com.ixrovia.lisa.wallpaper", new File(path));
                                        shareIntent.setType("image/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        mContext.startActivity(Intent.createChooser(shareIntent, ""));
                                        hideProgressDialog();
                                    }
                                }, 1000);
                            }
                        }).execute();
                    }
                });
    }

    /**
     * Loads the photo as a bitmap and saves it with ImageSaver on the thread pool, named from the
     * current time to the second, so two saves in the same second share a name. Success hides the
     * dialog after one second, toasts the saved path and shows a popup ad; failure hides it and
     * toasts a generic error.
     */
    private void savePhoto() {
        showProgressDialog();
        Glide.with(mContext)
                .asBitmap()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Uses the 24-hour "HH" field, so saves made 12 hours apart get different
                        // names.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                        ImageSaver task = new ImageSaver(mContext, resource, "Blackpink-Wallpaper", sdf.format(new Date()), new ImageSaver.ImageSaverListener() {
                            @Override
                            public void onSaveSuccess(final String path) {
                                //fake loading
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        Toast.makeText(mContext, getString(R.string.save_success) + path, Toast.LENGTH_LONG).show();
                                        AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                            @Override
                                            public void OnClose() {

                                            }

                                            @Override
                                            public void OnShowFail() {

                                            }
                                        });
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onSaveFail(String path, String error) {
                                hideProgressDialog();
                                Toast.makeText(mContext, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
                            }
                        });
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //  Xử lý kết quả từ crop ảnh
        super.onActivityResult(requestCode, resultCode, data);
        LogDebug.i(TAG, "onActivityResult " + requestCode + " " + resultCode);

        // Only successful results reach the wallpaper and crop branches; a crop error arrives as
        // UCrop.RESULT_ERROR and is handled after this block.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_REQUEST_SET_WALLPAPER) {
                Toast.makeText(mContext, getString(R.string.set_wallpaper_success),
                        Toast.LENGTH_SHORT).show();

                // Drops the read grants given in onFeatureWallpaperClick now that the chosen app
                // has finished with the file.
                revokeUriPermission(mWallpaperUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // After a finished crop, CopyToCacheTask copies the cropped file, and only on its
            // success callback is the live wallpaper preview opened for LiveWallpaperService.
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                File source = new File(resultUri.getPath());

                CopyToCacheTask task = new CopyToCacheTask(mContext, new CopyToCacheTask.CopyToCacheListener() {
                    @Override
                    public void OnCopySuccessful() {

                        try {
                            // Tries the preview for this service first; if no activity handles it,
                            // falls back to the general live wallpaper chooser, and if that is
                            // missing too, shows a toast.
                            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(mContext, LiveWallpaperService.class))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException err) {
                            try {
                                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (ActivityNotFoundException errr) {
                                Toast.makeText(mContext, R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
                task.execute(source);
            }

        }

        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Crops into one fixed file in the app's files directory, so each crop overwrites the last;
     * the result returns to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {

        String destinationFileName = "photo_temp.jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(mContext.getFilesDir(), destinationFileName)));

        uCrop = advancedConfig(uCrop);

        //Set color UCrop toolbar
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // typedValue is reused, so the toolbar color must be read before the second
        // resolveAttribute overwrites its data with the text color, which then colors both the
        // widgets and the active controls.
        theme.resolveAttribute(R.attr.bgColor, typedValue, true);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(typedValue.data);
        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        options.setToolbarWidgetColor(typedValue.data);
        options.setActiveWidgetColor(typedValue.data);
        uCrop.withOptions(options);

        uCrop.start(FullscreenPhotoActivity.this);
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(FullscreenPhotoActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(FullscreenPhotoActivity.this, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers five crop ratios, one matching the screen; e.g. a 1080 by 1920 display gives the
     * device-resolution label with values 1080 and 1920.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        //Aspect ratio
        int deviceWidth = DisplayResolution.getWidth(mContext);
        int deviceHeight = DisplayResolution.getHeight(mContext);

        // Index 2 selects the device-resolution ratio as the default. Each label gives its
        // width-by-height values.
        options.setAspectRatioOptions(2,
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("1:2", 1, 2),
                new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), deviceWidth, deviceHeight),
                new AspectRatio("3:4", 3, 4),
                new AspectRatio("9:16", 9, 16));
        uCrop.withOptions(options);

        return uCrop;
    }

    //Save
    private void requestStoragePermission() {
        // Storage params required permissions
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With permission already held the save starts at once; otherwise EasyPermissions asks,
        // and the save resumes from onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission
            savePhoto();
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_storage),
                    RC_WRITE_EXTERNAL_STORAGE_PERM,
                    perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        savePhoto();
    }

    /**
     * A denial leaves the save undone and shows nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Reopens PhotoViewActivity with the album and the path of the page now shown, then finishes
     * this activity; back presses and the exit button both end here. It reads the list at the
     * pager's current item, so the list must hold that item.
     */
    private void backToPhotoViewActivity() {
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        intent.putExtra("album", mAlbum);
        intent.putExtra("click_signature", mPhotoList.get(mContentView.getCurrentItem()).getPath());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        backToPhotoViewActivity();
    }

    /**
     * Tapping a photo flips the bar; each show schedules mHideFeatureBar, so the bar hides again
     * after 6 seconds.
     */
    private void toggle() {

        if (mFeatureBar.getVisibility() == View.VISIBLE) {
            mFeatureBar.setVisibility(View.GONE);
        } else {
            mFeatureBar.setVisibility(View.VISIBLE);
            // A new show restarts the 6-second hide.
            mFeatureBar.removeCallbacks(mHideFeatureBar);
            mFeatureBar.postDelayed(mHideFeatureBar, 6000);
        }
    }

    //Parallax feature
    private void setupParallaxItemView() {
        //Check for rotation vectors sensor available.
        if (SensorUtil.hasRotationSensor(this)) {
            mParallaxRow.setVisibility(View.VISIBLE);
        } else {
            //device not supported
            mParallaxRow.setVisibility(View.GONE);
        }

        // Free users see the remaining trials in the label, e.g. "(x5)" before the first use; 5 is
        // the default when the key was never written.
        if (SharedPreferenceUtil.getInstance().getBoolean("vip", false)) {
            //Premium user
            mTvParallax.setText(getString(R.string.parallax));
        } else {
            //free user
            int trial = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
            mTvParallax.setText(getString(R.string.parallax) + " (x" + trial + ")");
        }
    }

    /**
     * Downloads the photo, copies it to a temp file on the thread pool and opens the crop screen
     * on a file URI to that copy; unlike share and save, the progress dialog covers only the copy,
     * not the download.
     */
    private void startParallaxFeature() {

        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        showProgressDialog();
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String path) {
                                LogDebug.d(TAG, "OnCopyFileSuccess");
                                // startCrop hands its result to onActivityResult, which copies the
                                // crop and opens the live wallpaper preview.
                                startCrop(Uri.parse("file://" + path));
                                hideProgressDialog();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    @Override
    public void OnPurchaseSuccess(String productId) {
        LogDebug.i(TAG, "onProductPurchased");
        // Sets the vip flag read by onFeatureParallaxClick and setupParallaxItemView, so parallax
        // stops counting trials from then on.
        SharedPreferenceUtil.getInstance().putBoolean("vip", true);
        Toast.makeText(this, getString(R.string.purchase_success), Toast.LENGTH_SHORT).show();

        //Remove banner;
        findViewById(R.id.banner).setVisibility(View.GONE);
    }

    @Override
    public void OnPurchaseFail() {
        LogDebug.i(TAG, "onBillingError");
    }

    @Override
    public void OnQuerySkuDetail(SkuDetails mSkuDetails) {
        LogDebug.d(TAG, "OnQuerySkuDetail " + mSkuDetails.getSku());
        // The parameter shadows the field, hence this; the stored details are what OnBuy purchases
        // with.
        this.mSkuDetails = mSkuDetails;
    }

    @OnClick(R.id.btn_feature_wallpaper)
    public void onFeatureWallpaperClick() {
        // Downloads the photo, copies it to a temp file and offers it through ACTION_ATTACH_DATA
        // in a set-as chooser; the result returns under CODE_REQUEST_SET_WALLPAPER.
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        showProgressDialog();
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String path) {
                                hideProgressDialog();
                                Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                wallpaperIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The MIME type comes from the text after the last dot, e.g. a
                                // path ending in .jpg gives image/jpeg; with no dot lastIndexOf
                                // returns -1 and the whole path is used as the extension.
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
                                mWallpaperUri = FileProvider.getUriForFile(mContext, "com.ixrovia.lisa.wallpaper", new File(path));
                                wallpaperIntent.setDataAndType(mWallpaperUri, mimeType);

                                wallpaperIntent.putExtra("mimeType", mimeType);
                                // Grants read access on the URI to every package that can handle
                                // the intent, so whichever one is picked in the chooser can open
                                // the file; onActivityResult revokes these grants on success.
                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(wallpaperIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, mWallpaperUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                                startActivityForResult(Intent.createChooser(wallpaperIntent, getString(R.string.set_as)), CODE_REQUEST_SET_WALLPAPER);
                            }
                        }).execute();
                    }
                });
    }

    @OnClick(R.id.btn_feature_parallax)
    public void onFeatureParallaxClick() {

        // Free users are counted in parallax_trial_count, default 5: at 5 the intro dialog
        // appears, and accepting lowers it to 4 and starts; clicks at 4, 3, 2 and 1 each lower it
        // by one and start, leaving 0; at 0 the premium dialog appears instead. Vip users skip the
        // count.
        if (SharedPreferenceUtil.getInstance().getBoolean("vip", false)) {
            //VIP user

            startParallaxFeature();

        } else {
            int trial = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);

            if (trial == 5) {
                //Show dialog
                ParallaxIntroDialog dialog = new ParallaxIntroDialog(new ParallaxIntroDialog.Listener() {
                    @Override
                    public void OnTrial() {
                        // The count is read again when the dialog is accepted, not taken from the
                        // outer value.
                        int trial = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
                        SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", trial - 1);
                        startParallaxFeature();
                    }
                });
                dialog.show(getSupportFragmentManager(), "parallax");

            } else if (trial == 0) {
                //Go Premium dialog
                GoPremiumDialog goPremiumDialog = new GoPremiumDialog(new GoPremiumDialog.Listener() {
                    @Override
                    public void OnBuy() {
                        try {
                            // Purchase needs the SKU details from OnQuerySkuDetail; any exception
                            // during the purchase call is logged and shown as a generic error
                            // toast.
                            if (mSkuDetails != null) {
                                MyBillingManager.getInstance().purchaseProduct((Activity) mContext, mSkuDetails);
                            } else {
                                Toast.makeText(FullscreenPhotoActivity.this, getString(R.string.billing_unknown_error), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogDebug.e(TAG, e.getMessage());
                            Toast.makeText(mContext, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                goPremiumDialog.show(getSupportFragmentManager(), "go_premium");
            } else {
                //trial > 0
                SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", trial - 1);
                startParallaxFeature();
            }
        }
    }

    @OnClick(R.id.btn_feature_save)
    public void onFeatureSaveClick() {
        requestStoragePermission();
    }

    @OnClick(R.id.btn_feature_share)
    public void onFeatureShareClick() {
        sharePhoto();
    }

    @OnClick(R.id.btn_feature_exit)
    public void onFeatureExitClick() {
        backToPhotoViewActivity();
    }
}
