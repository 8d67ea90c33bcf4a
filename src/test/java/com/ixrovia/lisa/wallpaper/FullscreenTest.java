/*
 * Tests FullscreenPhotoActivity over the photos PhotoScreenTestBase serves. A tap toggles the
 * feature bar, which hides itself six seconds after it was last shown. Exit and back start
 * PhotoViewActivity on the current page. Wallpaper and share save that page to photo_temp.jpg and
 * offer it by content URI, and parallax leads through a crop to the live wallpaper picker. Delays
 * are checked on the main looper's clock without real waiting.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.util.Constants;
import com.ixrovia.lisa.wallpaper.view.fullscreen.FullscreenPhotoActivity;
import com.ixrovia.lisa.wallpaper.view.show.PhotoViewActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class FullscreenTest extends PhotoScreenTestBase {
    private static void idleFor(int ms) {
        // Advances the main looper's clock by ms, running every post that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tapTogglesBarAndExitReturnsToViewerAtCurrentPhoto() throws Exception {
        FullscreenPhotoActivity screen = open(FullscreenPhotoActivity.class, server, 1);
        ViewPager pager = screen.findViewById(R.id.fullscreen_content);
        assertEquals(1, pager.getCurrentItem());
        View bar = screen.findViewById(R.id.feature_layout);
        View photo = pager.findViewById(R.id.photo);
        // The bar is shown when the screen opens, so the first tap hides it and the second shows
        // it again.
        photo.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The hide falls due 6000 ms after the show: at 5900 ms the bar is still up, and by 6100
        // ms it is gone.
        idleFor(5900);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleFor(200);
        assertEquals(View.GONE, bar.getVisibility());

        // Moving to page 2 makes sure exit reports the current page, not the position the screen
        // opened on.
        pager.setCurrentItem(2);
        click(screen, R.id.btn_feature_exit);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url(server, 2), viewer.getStringExtra("click_signature"));
        assertEquals("Lisa", viewer.<Album>getParcelableExtra("album").getName());
        assertTrue(screen.isFinishing());

        screen = open(FullscreenPhotoActivity.class, server, 1);
        ((ViewPager) screen.findViewById(R.id.fullscreen_content)).setCurrentItem(0);
        // Back takes the same route as exit, here with page 0.
        screen.onBackPressed();
        assertEquals(url(server, 0), shadowOf(screen).getNextStartedActivity().getStringExtra("click_signature"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void barHidesSixSecondsAfterTheLatestShow() throws Exception {
        FullscreenPhotoActivity screen = open(FullscreenPhotoActivity.class, server, 0);
        View bar = screen.findViewById(R.id.feature_layout);
        View photo = screen.findViewById(R.id.fullscreen_content).findViewById(R.id.photo);
        // The taps hide and show at 0 ms, then hide and show again at 3000 ms. The first show's
        // hide would fall at 6000 ms, yet the bar is still up at 7000 ms and gone by 9000 ms, six
        // seconds after the latest show.
        photo.performClick();
        photo.performClick();
        idleFor(3000);
        photo.performClick();
        photo.performClick();
        idleFor(4000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleFor(2000);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void wallpaperAndShareOfferCurrentPhoto() throws Exception {
        FullscreenPhotoActivity screen = open(FullscreenPhotoActivity.class, server, 0);
        ((ViewPager) screen.findViewById(R.id.fullscreen_content)).setCurrentItem(2);
        // Wallpaper and share both hand out this one URI for the saved file photo_temp.jpg.
        Uri temp = Uri.parse("content://com.ixrovia.lisa.wallpaper/files/photo_temp.jpg");
        click(screen, R.id.btn_feature_wallpaper);
        // The chooser starts only after the photo is saved, so it is polled for instead of read at
        // once.
        ShadowActivity.IntentForResult chooser = await(shadowOf(screen)::getNextStartedActivityForResult);
        Intent attach = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(temp, attach.getData());
        // The saved file holds exactly the bytes of photo 2, the current page.
        assertArrayEquals(jpeg(2), Files.readAllBytes(new File(screen.getFilesDir(), "photo_temp.jpg").toPath()));
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());

        // Pops a pending started activity, if any, so the await below sees only what share starts.
        shadowOf(screen).getNextStartedActivity();
        // A second tap while the first share still loads leaves the shown progress dialog as it is.
        click(screen, R.id.btn_feature_share);
        click(screen, R.id.btn_feature_share);
        // Share starts a chooser whose inner intent is ACTION_SEND, with the saved file's URI as
        // the stream.
        Intent send = await(shadowOf(screen)::getNextStartedActivity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(temp, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedSaveClosesProgressAndSaysSo() throws Exception {
        assertFailedSaveIsShown(FullscreenPhotoActivity.class, server);
    }

    @Test
    public void cropResultOpensLiveWallpaperAndCropErrorIsShown() throws Exception {
        ParallaxTest.addRotationSensor();
        // With remove_ads owned, the parallax button goes to the crop instead of the go_premium
        // dialog.
        BillingClient.setOwnedSkusForTest("remove_ads");
        FullscreenPhotoActivity screen = open(FullscreenPhotoActivity.class, server, 1);
        click(screen, R.id.btn_feature_parallax);
        ShadowActivity.IntentForResult crop = ParallaxTest.awaitCrop(screen);
        ParallaxTest.finishCrop(screen, crop);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, await(shadowOf(screen)::getNextStartedActivity).getAction());
        assertArrayEquals(jpeg(0), Files.readAllBytes(new File(screen.getCacheDir(), Constants.PARALLAX_CACHE_FILE).toPath()));

        // A crop error result shows the message of the exception in UCrop.EXTRA_ERROR as a toast.
        shadowOf(screen).receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("bad crop")));
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast());
    }
}
