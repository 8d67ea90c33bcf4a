/*
 * Tests the photo viewer's actions on the three served photos. The pager opens at the tapped
 * photo, and the favourite, wallpaper and share buttons act on whichever page is current.
 * Wallpaper and share pass a temp copy of that photo through the app's file provider. Save writes
 * a PNG into a Pictures subfolder through MediaStore and reports its path in a toast.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.viewpager.widget.ViewPager;

import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.view.show.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class PhotoViewerTest extends PhotoScreenTestBase {
    @Test
    public void pagesFromTappedPhotoAndTogglesFavourite() throws Exception {
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 1);
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        // Tapping photo 1 opens the pager on page 1, because open() orders rows newest first.
        assertEquals(1, pager.getCurrentItem());
        DBHelper db = DBHelper.getInstance(viewer);

        click(viewer, R.id.btn_feature_favourite);
        // isFavourite gives 1 for a stored favourite and 0 otherwise, looked up by the photo's
        // path.
        assertEquals(1, db.isFavourite(url(server, 1)));
        assertEquals(viewer.getString(R.string.favourite_added), ShadowToast.getTextOfLatestToast());

        pager.setCurrentItem(2);
        click(viewer, R.id.btn_feature_favourite);
        assertEquals(1, db.isFavourite(url(server, 2)));
        // A second click on the same page removes only that photo, and photo 1 stays a favourite.
        click(viewer, R.id.btn_feature_favourite);
        assertEquals(0, db.isFavourite(url(server, 2)));
        assertEquals(1, db.isFavourite(url(server, 1)));
        assertEquals(viewer.getString(R.string.favourite_removed), ShadowToast.getTextOfLatestToast());

        click(viewer, R.id.btn_back);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void wallpaperOffersTempCopyThroughFileProvider() throws Exception {
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 2);
        click(viewer, R.id.btn_feature_wallpaper);
        // The wallpaper action expects a result, so the chooser is started for result.
        ShadowActivity.IntentForResult chooser = await(shadowOf(viewer)::getNextStartedActivityForResult);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent attach = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.parse("content://com.ixrovia.lisa.wallpaper/files/photo_temp.jpg"), attach.getData());
        assertEquals("image/jpeg", attach.getType());
        // The temp file holds the current photo's bytes unchanged, here photo 2.
        assertArrayEquals(jpeg(2), Files.readAllBytes(new File(viewer.getFilesDir(), "photo_temp.jpg").toPath()));

        // A positive result from the chooser, even with no data, is reported as success.
        shadowOf(viewer).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(viewer.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesPngToPicturesFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 0);
        click(viewer, R.id.btn_feature_save);
        String toast = await(ShadowToast::getTextOfLatestToast);

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor row = viewer.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.MIME_TYPE}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("Pictures/Blackpink-Wallpaper", row.getString(2));
        assertEquals("image/png", row.getString(3));
        byte[] head = new byte[4];
        try (InputStream in = viewer.getContentResolver().openInputStream(ContentUris.withAppendedId(images, row.getLong(0)))) {
            assertEquals(4, in.read(head));
        }
        // A PNG file starts with one byte and then the letters PNG, so bytes 1 to 3 show that the
        // served JPEG was re-encoded.
        assertEquals("PNG", new String(head, 1, 3));
        assertTrue(toast, toast.startsWith(viewer.getString(R.string.save_success)));
        // The toast ends with the relative path and file name of the saved row.
        assertTrue(toast, toast.endsWith("Pictures/Blackpink-Wallpaper/" + row.getString(1)));
    }

    @Test
    public void failedSaveClosesProgressAndSaysSo() throws Exception {
        assertFailedSaveIsShown(PhotoViewActivity.class, server);
    }

    @Test
    public void shareSendsTempCopyThroughChooser() throws Exception {
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 0);
        click(viewer, R.id.btn_feature_share);
        // Share starts the chooser plainly, not for result, and offers the same temp file as the
        // wallpaper action.
        Intent chooser = await(shadowOf(viewer)::getNextStartedActivity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://com.ixrovia.lisa.wallpaper/files/photo_temp.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
