package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.view.show.PhotoViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class PhotoViewerTest extends AppTestBase {
    MockWebServer server;

    @Before
    public void serve() throws IOException {
        server = serveJpegs();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /** A small JPEG, a different one for each photo number. */
    static byte[] jpeg(int i) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(50 * i, 0, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A server on 127.0.0.1 that answers /p{i}.jpg with jpeg(i). */
    static MockWebServer serveJpegs() throws IOException {
        byte[][] photos = {jpeg(0), jpeg(1), jpeg(2)};
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] photo = photos[request.getPath().charAt(2) - '0'];
                return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(photo));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    static String url(MockWebServer server, int i) {
        return server.url("/p" + i + ".jpg").toString();
    }

    /** Stores three photos in album Lisa, newest first, and opens the screen at photo tapped, as the list does. */
    static <T extends Activity> T open(Class<T> screen, MockWebServer server, int tapped) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MyBillingManager.getInstance().init(context);
        DBHelper db = DBHelper.getInstance(context);
        db.initDatabase();
        for (int i = 0; i < 3; i++) {
            db.insertToAlbum("Lisa", new Photo().setThumbnail(url(server, i)).setPath(url(server, i)).setCreated("2026-12-1" + (3 - i)));
        }
        Intent intent = new Intent(context, screen).putExtra("album", new Album("Lisa", ""))
                .putExtra("click_signature", url(server, tapped));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks, then lets the click and ButterKnife's re-enable of clicks run. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog of the DialogFragment with that tag. */
    static AlertDialog dialog(AppCompatActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Lets background work and delayed posts run until the supplier gives a value. */
    static <T> T await(Supplier<T> supplier) throws InterruptedException {
        Object[] value = new Object[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (value[0] = supplier.get()) != null;
        });
        @SuppressWarnings("unchecked") T t = (T) value[0];
        return t;
    }

    @Test
    public void pagesFromTappedPhotoAndTogglesFavourite() throws Exception {
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 1);
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        assertEquals(1, pager.getCurrentItem());
        DBHelper db = DBHelper.getInstance(viewer);

        click(viewer, R.id.btn_feature_favourite);
        assertEquals(1, db.isFavourite(url(server, 1)));
        assertEquals(viewer.getString(R.string.favourite_added), ShadowToast.getTextOfLatestToast());

        pager.setCurrentItem(2);
        click(viewer, R.id.btn_feature_favourite);
        assertEquals(1, db.isFavourite(url(server, 2)));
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
        ShadowActivity.IntentForResult chooser = await(shadowOf(viewer)::getNextStartedActivityForResult);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent attach = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.parse("content://com.ixrovia.lisa.wallpaper/files/photo_temp.jpg"), attach.getData());
        assertEquals("image/jpeg", attach.getType());
        assertArrayEquals(jpeg(2), Files.readAllBytes(new File(viewer.getFilesDir(), "photo_temp.jpg").toPath()));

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
        assertEquals("PNG", new String(head, 1, 3));
        assertTrue(toast, toast.startsWith(viewer.getString(R.string.save_success)));
        assertTrue(toast, toast.endsWith("Pictures/Blackpink-Wallpaper/" + row.getString(1)));
    }

    @Test
    public void shareSendsTempCopyThroughChooser() throws Exception {
        PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 0);
        click(viewer, R.id.btn_feature_share);
        Intent chooser = await(shadowOf(viewer)::getNextStartedActivity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://com.ixrovia.lisa.wallpaper/files/photo_temp.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
