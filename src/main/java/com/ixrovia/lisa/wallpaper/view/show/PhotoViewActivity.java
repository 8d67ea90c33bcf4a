/*
 * Shows an album's photos in a swipeable pager and acts on the current photo. The actions are
 * toggling it as a favourite, handing it to a system set-as chooser, sharing it, saving it to
 * storage, opening it full screen, and cropping it for the parallax live wallpaper. onCreate reads
 * the album and the clicked photo path from the launching intent, loads the album's photo list
 * from the database and selects the matching page; mPhoto, the current photo, is what the actions
 * read. The image actions first fetch the file through Glide, then copy or save it on a background
 * task and continue in a callback, with the shared progress dialog showing meanwhile. Results
 * return through onActivityResult, keyed by request code; the parallax path is gated by a "vip"
 * preference or a trial counter, and a successful purchase sets "vip".
 */
package com.ixrovia.lisa.wallpaper.view.show;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.ixrovia.lisa.wallpaper.util.Constants;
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
import com.ixrovia.lisa.wallpaper.view.fullscreen.FullscreenPhotoActivity;
import com.ixrovia.lisa.wallpaper.view.main.BaseActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoViewActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks, MyBillingCallback {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;

    /**
     * Replaced in onCreate by the album's list from the database; its indexes match pager
     * positions, which the page listener and the full-screen action both rely on.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    /**
     * The photo that every action works on. It is set in onCreate and again after each page
     * change, and stays null if the album has no photos.
     */
    private Photo mPhoto;
    private Album mAlbum;
    /**
     * Kept so onActivityResult can revoke the read grant handed to the apps offered in the set-as
     * chooser.
     */
    private Uri mWallpaperUri;

    private CustomProgressDialog mProgressDialog;

    /**
     * Filled asynchronously by OnQuerySkuDetail. Until then it is null, and the buy button in the
     * premium dialog shows an error toast instead of starting a purchase.
     */
    private SkuDetails mSkuDetails;

    /* ***************************
     *   Code request for System
     * ***************************/
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;
    /**
     * Request code for the set-as chooser, matched in onActivityResult to show success and revoke
     * the URI grant.
     */
    private final int CODE_REQUEST_SET_WALLPAPER = 3;

    /* *********************
     *   View elements
     * *********************/
    Toolbar mToolbar;
    /**
     * These fields, with mToolbar above, are assigned by the generated binder during
     * ButterKnife.bind and nulled by its unbinder.
     */
    ViewPager mPhotoPager;
    ImageView mImgAvatar;
    LinearLayout mParallaxRow;
    TextView mTvParallax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogDebug.i(TAG, "onCreate()");
        mContext = this;
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_photo);

        // The activity registers as a billing callback here so that mSkuDetails is filled by
        // OnQuerySkuDetail before the premium dialog can need it; onDestroy removes it.
        MyBillingManager.getInstance().addCallback(PhotoViewActivity.this);
        MyBillingManager.getInstance().querySkuDetails(BillingConstants.SKU_REMOVE_ADS, BillingClient.SkuType.INAPP);

        // Binding must follow setContentView, because the binder finds views in the inflated
        // layout. It must also come before the uses of mToolbar, mPhotoPager and mImgAvatar below.
        ButterKnife.bind(PhotoViewActivity.this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        // One dialog instance is shared by every action; showProgressDialog checks isAdded, so
        // overlapping actions do not show it twice.
        mProgressDialog = new CustomProgressDialog();

        mPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                LogDebug.i(TAG, "onPageSelected: " + position);
                // Each page change requests a popup ad. mPhoto moves to the new page from inside
                // the ad callbacks, and the same update runs whether the ad is closed or fails to
                // show.
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnClose() {
                        try {
                            // The catch covers a position past the end of mPhotoList, which leaves
                            // mPhoto unchanged.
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

        Intent intent = getIntent();
        if (intent != null) {
            // The album extra supplies the avatar URL here and the album name that selects the
            // photos below.
            mAlbum  =  intent.getParcelableExtra("album");

            // Set avatar
            RequestOptions coverRequestOption = new RequestOptions().centerCrop();
            Glide.with(mContext)
                    .load(mAlbum.getFeaturedPhotoUrl())
                    .apply(coverRequestOption)
                    .into(mImgAvatar);
        }

        /* Load photo */
        String signature = intent.getStringExtra("click_signature");
        LogDebug.i(TAG, "signature: " + signature);
        // Pager positions equal indexes in this list, because the adapter below is built from the
        // same list.
        mPhotoList = DBHelper.getInstance(mContext).getAlbumPhotoList(mAlbum.getName());
        // Page 0 is the default when the signature is null or matches no path. If the signature
        // equals the path of the third photo, position becomes 2 and the loop stops there.
        int position = 0;
        try {
            for (int i = 0; i < mPhotoList.size(); i++) {
                if (signature != null && signature.equals(mPhotoList.get(i).getPath())) {
                    position = i;
                    break;
                }
            }
            // With an empty list, get(0) throws; the exception is caught and logged, and mPhoto
            // stays null.
            mPhoto = mPhotoList.get(position);
        } catch (IndexOutOfBoundsException e) {
            LogDebug.i(TAG, e.getMessage());
        }

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), mPhotoList);
        mPhotoPager.setAdapter(pagerAdapter);
        mPhotoPager.setCurrentItem(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogDebug.i(TAG, "onResume()");
        // Re-run on every resume, so sensor visibility and the trial-count label are refreshed
        // when the user returns, for example after a purchase.
        setupParallaxItemView();
        // The banner ad is requested on each resume into the view with id banner;
        // OnPurchaseSuccess hides that same view.
        AdsManager.getInstance().showBanner(findViewById(R.id.banner));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog when the activity leaves the foreground, so a pending
        // action's dialog is not left up.
        hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyBillingManager.getInstance().removeCallback(this);
    }

    /* *********************************
     *   Implement UI interaction
     * *********************************/
    protected void showProgressDialog() {
        // Show Progress bar, once: showing it again while it is added throws
        if (!mProgressDialog.isAdded()) {
            // showNow commits the fragment synchronously, so isAdded is already true when a second
            // call arrives, and that call is skipped.
            mProgressDialog.showNow(getSupportFragmentManager(), "progress");
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            try {
                // Dismissing a dialog that was never shown, or after state is saved, can throw.
                // The exception is caught and logged, so callers may hide the dialog
                // unconditionally.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                LogDebug.e(TAG, e.getMessage());
            }
        }
    }

    public void back() {
        finish();
    }

    /**
     * Toggles the current photo in tb_favourite: a new row is inserted, an existing one goes through
     * updateFavourite.
     */
    public void onFeatureFavouriteClick() {
        DBHelper dbHelper = DBHelper.getInstance(mContext);
        // The new value is derived from the stored state rather than from mPhoto's own field,
        // looked up by thumbnail: a stored LIKE becomes UNLIKE, and any other result becomes LIKE.
        int favourite = dbHelper.isFavourite(mPhoto.getThumbnail()) == Constants.LIKE ? Constants.UNLIKE : Constants.LIKE;
        mPhoto.setFavourite(favourite);
        if (dbHelper.insertFavourite(mPhoto) == -1) {
            dbHelper.updateFavourite(mPhoto);
        }
        // The toast text follows the new value: favourite_added when it is now LIKE,
        // favourite_removed otherwise.
        Toast.makeText(mContext, getString(favourite == Constants.LIKE ? R.string.favourite_added : R.string.favourite_removed), Toast.LENGTH_SHORT).show();
    }

    public void onFeatureWallpaperClick() {
        // downloadOnly yields the original file from Glide's cache or the network, and
        // onResourceReady is reached only after that completes.
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Unlike share and save, the progress dialog appears only after the
                        // download has finished.
                        showProgressDialog();
                        // Launch an asynctask to copy the source image file to a temporary file
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {
                                hideProgressDialog();
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The extension is the text after the last dot: ".../img.jpg"
                                // gives "jpg", which MimeTypeMap maps to "image/jpeg". With no
                                // dot, lastIndexOf returns -1 and the whole path is passed.
                                String extension = outputPath.substring(outputPath.lastIndexOf('.') + 1);
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                // The authority string must match a FileProvider entry for this
                                // app, or getUriForFile throws.
                                mWallpaperUri = FileProvider.getUriForFile(mContext, "com.ixrovia.lisa.wallpaper", new File(outputPath));
                                intent.setDataAndType(mWallpaperUri, mimeType);
                                intent.putExtra("mimeType", mimeType);
                                // Read access is granted to each package that can handle the
                                // intent. The grants last until revokeUriPermission runs after a
                                // successful result in onActivityResult.
                                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfos) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, mWallpaperUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                // A successful set-as returns to onActivityResult under
                                // CODE_REQUEST_SET_WALLPAPER.
                                startActivityForResult(Intent.createChooser(intent, getString(R.string.set_as)), CODE_REQUEST_SET_WALLPAPER);
                                // A popup ad is requested right after the chooser opens; both of
                                // its callbacks are empty, so nothing waits on the ad.
                                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                    @Override
                                    public void OnClose() {

                                    }

                                    @Override
                                    public void OnShowFail() {

                                    }
                                });
                            }
                        }).execute();
                    }
                });
    }

    public void onFeatureParallaxClick() {
        // A "vip" user skips the trial logic entirely.
        if (SharedPreferenceUtil.getInstance().getBoolean("vip", false)) {
            startParallaxFeature();
        } else {
            // The counter defaults to 5. At 5 the intro dialog shows, and accepting it stores 4
            // and starts the feature. From 4 down to 1, each click decrements the counter and
            // starts the feature directly; at 0, the premium dialog shows instead.
            int parallaxTrial = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
            if (parallaxTrial == 5) {
                ParallaxIntroDialog dialog = new ParallaxIntroDialog(new ParallaxIntroDialog.Listener() {
                    @Override
                    public void OnTrial() {
                        // The count is re-read when the trial is accepted, instead of reusing
                        // parallaxTrial captured at click time.
                        int trial = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
                        SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", trial - 1);
                        startParallaxFeature();
                    }
                });
                dialog.show(getSupportFragmentManager(), "parallax");
            } else if (parallaxTrial == 0) {
                GoPremiumDialog dialog = new GoPremiumDialog(new GoPremiumDialog.Listener() {
                    @Override
                    public void OnBuy() {
                        try {
                            if(mSkuDetails!=null) {
                                // The cast holds because mContext is this activity; any exception
                                // from the purchase call is caught below and shown as a generic
                                // toast.
                                MyBillingManager.getInstance().purchaseProduct((Activity) mContext, mSkuDetails);
                            }else {
                                Toast.makeText(PhotoViewActivity.this, getString(R.string.billing_unknown_error), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogDebug.e(TAG, e.getMessage());
                            Toast.makeText(mContext, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "go_premium");
            } else {
                SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", parallaxTrial - 1);
                startParallaxFeature();
            }
        }
    }

    public void onFeatureSaveClick() {
        // Saving goes through the permission check, so savePhoto runs either right away or later
        // from onPermissionsGranted.
        requestStoragePermission();
    }

    public void onFeatureShareClick() {
        sharePhoto();
    }

    public void onFeatureFullScreenClick() {
        // The extras use the same keys this activity reads in onCreate, so the full-screen screen
        // opens the same album at the same photo.
        Intent intent = new Intent(mContext, FullscreenPhotoActivity.class);
        intent.putExtra("album", mAlbum);
        // The position comes from the pager rather than from mPhoto, so it matches the visible
        // page even before an ad callback has updated mPhoto.
        int position = mPhotoPager.getCurrentItem();
        try {
            intent.putExtra("click_signature", mPhotoList.get(position).getPath());
        } catch (IndexOutOfBoundsException e) {
            LogDebug.e(TAG, e.getMessage());
        }
        startActivity(intent);
        // This activity finishes, so it does not stay under the full-screen activity.
        finish();
    }

    /****************************
     *   Image Cropping
     * ***************************/
    private void startCrop(@NonNull Uri uri) {
        // A fixed name in the internal files directory, so each crop overwrites the previous
        // output.
        String destinationFileName = "photo_temp.jpg";
        File file = new File(mContext.getFilesDir(), destinationFileName);
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file));
        // advancedConfig adds the aspect-ratio options, and withOptions below adds the colours;
        // both option sets are added to this one crop request.
        uCrop = advancedConfig(uCrop);
        TypedValue value = new TypedValue();
        // The same TypedValue is reused: data holds bgColor for the toolbar, then is overwritten
        // with primaryTextColor, which both widget colours share.
        getTheme().resolveAttribute(R.attr.bgColor, value, true);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(value.data);
        getTheme().resolveAttribute(R.attr.primaryTextColor, value, true);
        options.setToolbarWidgetColor(value.data);
        options.setActiveWidgetColor(value.data);
        uCrop.withOptions(options);
        // The crop result returns to onActivityResult with UCrop.REQUEST_CROP, or with
        // UCrop.RESULT_ERROR on failure.
        uCrop.start(PhotoViewActivity.this);
    }

    private void handleCropError(@NonNull Intent result) {
        // getError reads the throwable that UCrop placed in the result intent; without one, a
        // generic message is shown.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
        }
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        // The device's own pixel size becomes one ratio option, so a 1080 by 2340 screen offers a
        // 1080:2340 crop.
        int width = DisplayResolution.getWidth(mContext);
        int height = DisplayResolution.getHeight(mContext);
        // Index 2, the device-resolution ratio, is preselected. The AspectRatio constructor
        // arguments are given as (x, y), for example 1,2 under the label "1:2".
        options.setAspectRatioOptions(2,
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("1:2", 1, 2),
                new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), width, height),
                new AspectRatio("3:4", 3, 4),
                new AspectRatio("9:16", 9, 16));
        return uCrop.withOptions(options);
    }

    /****************************************
     *   Request permission for Android M+
     * ***************************************/
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If permission is held, the photo is saved at once; otherwise the answer arrives later
        // through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, perms)) {
            savePhoto();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    RC_WRITE_EXTERNAL_STORAGE_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions routes the answer to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // This activity makes only one permission request, so requestCode is not checked.
        savePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /*****************************
     *  Save and share photo
     * ***************************/
    private void sharePhoto() {
        // Here the progress dialog shows before the download starts, and it is hidden only after
        // the chooser launches.
        showProgressDialog();
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(final String outputPath) {

                                // The chooser opens 1000 ms after the copy succeeds, and the
                                // progress dialog stays up during that delay.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // Same authority as the set-as path. Access comes from
                                        // FLAG_GRANT_READ_URI_PERMISSION on the send intent, with
                                        // no explicit grant or revoke.
                                        Uri uri = FileProvider.getUriForFile(mContext, "com.ixrovia.lisa.wallpaper", new File(outputPath));
                                        sendIntent.setType("image/*");
                                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        mContext.startActivity(Intent.createChooser(sendIntent, ""));
                                        hideProgressDialog();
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
                        }).execute();
                    }
                });
    }

    private void savePhoto() {
        // The dialog shows before decoding and is hidden only in onSaveSuccess or onSaveFail.
        showProgressDialog();
        Glide.with(mContext)
                .asBitmap()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The timestamp makes up the file name with second precision, on the 24-hour
                        // clock.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                        new ImageSaver(mContext,
                                resource,
                                "Blackpink-Wallpaper",
                                formatter.format(new Date()),
                                new ImageSaver.ImageSaverListener() {
                                    @Override
                                    public void onSaveSuccess(final String path) {
                                        // On success, the dialog is hidden and the saved path is
                                        // shown 1000 ms later.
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
                                        // On failure, the dialog is hidden immediately, without
                                        // the success path's delay.
                                        hideProgressDialog();
                                        Toast.makeText(mContext, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    /*******************************************************
     *   Process task complete with activity result code
     ********************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogDebug.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
        // Only successful results are handled in this branch; UCrop.RESULT_ERROR is checked
        // separately below, for any request code.
        if (resultCode == RESULT_OK) {
            /* Set wallpaper done */
            if (requestCode == CODE_REQUEST_SET_WALLPAPER) {
                Toast.makeText(mContext, getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
                // Removes the read access granted to every package offered in the set-as chooser.
                revokeUriPermission(mWallpaperUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            /* Crop image done */
            if( requestCode == UCrop.REQUEST_CROP ){
                // The output is the file Uri of photo_temp.jpg chosen in startCrop, turned into a
                // File for CopyToCacheTask.
                final Uri resultUri = UCrop.getOutput(data);
                File file = new File(resultUri.getPath());
                new CopyToCacheTask(mContext, new CopyToCacheTask.CopyToCacheListener(){
                    @Override
                    public void OnCopySuccessful() {
                        try {
                            // Success first tries to open the preview for this app's
                            // LiveWallpaperService. If no activity handles that, the generic live
                            // wallpaper chooser is tried, and if that is missing too, a toast is
                            // shown.
                            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(mContext, LiveWallpaperService.class))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException anf) {
                            try {
                                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(mContext, R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                        .execute(file);
            }
        }

        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }

    }

    private void setupParallaxItemView() {
        // The parallax row is hidden on devices without a rotation sensor.
        if (SensorUtil.hasRotationSensor(this)) {
            mParallaxRow.setVisibility(View.VISIBLE);
        } else {
            mParallaxRow.setVisibility(View.GONE);
        }

        if (SharedPreferenceUtil.getInstance().getBoolean("vip", false)) {
            mTvParallax.setText(getString(R.string.parallax));
        } else {
            int parallaxTrial = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
            // Non-vip users see the remaining trials after the label; with a count of 3, the text
            // is the parallax string followed by " (x3)".
            mTvParallax.setText(getString(R.string.parallax) + " " + "(x" + parallaxTrial + ")");
        }
    }

    private void startParallaxFeature() {
        // Same download-then-copy flow as set-as, ending in the cropper instead of a chooser.
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(final File resource, Transition<? super File> transition) {
                        showProgressDialog();
                        // Launch an asynctask to copy the source image file to a temporary file
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(final String path) {
                                LogDebug.d(TAG, "OnCopyFileSuccess");

                                // UCrop receives a file Uri built from the temporary copy's path.
                                startCrop(Uri.parse("file://" + path));
                                // The dialog is hidden right after the crop activity is started.
                                hideProgressDialog();
                            }
                        })
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    @Override
    public void OnPurchaseSuccess(String productID) {
        LogDebug.i(TAG, "onProductPurchased");
        // After this, parallax clicks skip the trial counter, and the label drops the count on the
        // next resume.
        SharedPreferenceUtil.getInstance().putBoolean("vip", true);
        Toast.makeText(this, getString(R.string.purchase_success), Toast.LENGTH_SHORT).show();
        // The banner view filled in onResume is hidden at once, without waiting for a resume.
        findViewById(R.id.banner).setVisibility(View.GONE);
    }

    @Override
    public void OnPurchaseFail() {
        LogDebug.i(TAG, "onBillingError");
    }

    @Override
    public void OnQuerySkuDetail(SkuDetails detail) {
        LogDebug.i(TAG, "OnQuerySkuDetail " + detail.getSku());
        // Keeps the latest details for the buy button in the premium dialog.
        mSkuDetails = detail;
    }

}
