/*
 * Exercises the viewer's parallax feature under Robolectric. The button appears only when a
 * rotation vector sensor exists, and it shows a trial count kept in preferences that each use
 * spends, unless the user owns the remove_ads item. Using the feature copies the current photo to
 * a temp file and hands it to uCrop. On a crop result the cropped image goes into the cache and
 * the system is asked to pick the app's live wallpaper service, falling back to the live wallpaper
 * chooser and then to a toast.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ixrovia.lisa.wallpaper.core.parallax.LiveWallpaperService;
import com.ixrovia.lisa.wallpaper.util.Constants;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.show.PhotoViewActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ParallaxTest extends PhotoScreenTestBase {
    /**
     * Must run before the screen is opened, because the viewer settles the button's visibility
     * when it starts; that is why the trial test reopens the screen after adding the sensor.
     */
    static void addRotationSensor() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    /**
     * -1 means the preference was never written: unset, the label shows five uses, and one use
     * stores four.
     */
    private static int trial() {
        return SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", -1);
    }

    /** Waits for uCrop to be started on the current photo and takes it off the started list. */
    static ShadowActivity.IntentForResult awaitCrop(Activity screen) throws InterruptedException {
        ShadowActivity.IntentForResult crop = await(shadowOf(screen)::getNextStartedActivityForResult);
        // Robolectric records a start for result on the plain started list as well; draining it
        // here leaves later getNextStartedActivity calls to whatever the screen starts after the
        // crop, such as the live wallpaper intent.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        return crop;
    }

    /** Hands back uCrop's result as a user finishing the crop would; the cropped image is photo 0. */
    static void finishCrop(Activity screen, ShadowActivity.IntentForResult crop) throws IOException {
        File cropped = new File(screen.getFilesDir(), "cropped.jpg");
        // Photo 0's bytes differ from the tapped photo 1, so the cache file check below can tell
        // the crop output from the uncropped input.
        Files.write(cropped.toPath(), jpeg(0));
        // receiveResult matches the original request intent, so the screen gets REQUEST_CROP back
        // with the output URI where uCrop would put it.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
    }

    @Test
    public void firstTryShowsIntroThenCropsIntoLiveWallpaper() throws Exception {
        addRotationSensor();
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 1);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_feature_parallax).getVisibility());
        assertEquals(viewer.getString(R.string.parallax) + " (x5)", ((TextView) viewer.findViewById(R.id.tv_parallax)).getText().toString());

        click(viewer, R.id.btn_feature_parallax);
        // The intro dialog appears on this first try, with no stored count, and confirming it is
        // what starts the crop.
        dialog(viewer, "parallax").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult crop = awaitCrop(viewer);
        assertEquals(4, trial());
        File temp = new File(viewer.getFilesDir(), "photo_temp.jpg");
        assertEquals(Uri.fromFile(temp), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // uCrop's input is the temp copy of the tapped photo, byte for byte.
        assertArrayEquals(jpeg(1), Files.readAllBytes(temp.toPath()));

        finishCrop(viewer, crop);
        Intent live = await(shadowOf(viewer)::getNextStartedActivity);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
        assertEquals(new ComponentName(viewer, LiveWallpaperService.class), live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The cropped image, not the original, ends up in the parallax cache file.
        assertArrayEquals(jpeg(0), Files.readAllBytes(new File(viewer.getCacheDir(), Constants.PARALLAX_CACHE_FILE).toPath()));
    }

    @Test
    public void trialCountsDownToPremiumDialogAndRowNeedsSensor() throws Exception {
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 0);
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_feature_parallax).getVisibility());

        addRotationSensor();
        SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", 2);
        viewer = open(PhotoViewActivity.class, server, 0);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_feature_parallax).getVisibility());
        assertEquals(viewer.getString(R.string.parallax) + " (x2)", ((TextView) viewer.findViewById(R.id.tv_parallax)).getText().toString());
        // Trace from a stored count of 2: the first click leaves 1 and the second leaves 0, and
        // each starts a crop without the intro, since a stored count skips it.
        for (int left = 1; left >= 0; left--) {
            click(viewer, R.id.btn_feature_parallax);
            assertEquals(left, trial());
            awaitCrop(viewer);
        }
        assertNull(viewer.getSupportFragmentManager().findFragmentByTag("parallax"));
        // With 0 left the click shows the premium dialog instead, the count stays at 0 and nothing
        // is started.
        click(viewer, R.id.btn_feature_parallax);
        assertTrue(dialog(viewer, "go_premium").isShowing());
        assertEquals(0, trial());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void vipHasNoCountAndLiveWallpaperFallsBackToChooserThenToast() throws Exception {
        addRotationSensor();
        // Set before opening, so the screen starts as a paying user: the label has no count, no
        // intro appears and the preference stays unwritten.
        BillingClient.setOwnedSkusForTest("remove_ads");
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 0);
        assertEquals(viewer.getString(R.string.parallax), ((TextView) viewer.findViewById(R.id.tv_parallax)).getText().toString());
        click(viewer, R.id.btn_feature_parallax);
        ShadowActivity.IntentForResult crop = awaitCrop(viewer);
        assertEquals(-1, trial());

        // From here a start with no matching activity throws instead of being recorded, so both
        // the live wallpaper request and its chooser fallback fail, ending in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        finishCrop(viewer, crop);
        String failed = viewer.getString(R.string.toast_failed_launch_wallpaper_chooser);
        // await gets null until the latest toast is the failure text, so it waits out any delay
        // before the toast appears.
        assertEquals(failed, await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? failed : null));

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper.livepicker";
        picker.activityInfo.name = "LiveWallpaperActivity";
        // Only the chooser action now resolves; the direct live wallpaper request still fails, so
        // the next crop result opens the chooser.
        shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), picker);
        finishCrop(viewer, crop);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, await(shadowOf(viewer)::getNextStartedActivity).getAction());

        // An error result carries uCrop's exception, and its message is what the toast shows.
        shadowOf(viewer).receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("bad crop")));
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast());
    }
}
