/*
 * Shared setup for tests of the photo screens. Each test gets its own mock web server on the
 * loopback address, which answers three image paths with three distinct small JPEGs. open() writes
 * three database rows pointing at those paths and then launches a screen at one of them, as the
 * list would. assertFailedSaveIsShown reuses that setup to check a save that storage refuses.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.core.model.Photo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The viewer screens' tests: three photos of album Lisa served from 127.0.0.1. */
public abstract class PhotoScreenTestBase extends AppTestBase {
    /**
     * Started before each test and shut down after it; url() and open() build photo URLs from its
     * port.
     */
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
        // Red channel 50 * i gives 0, 50 and 100 for the three photos, so each encodes to
        // different bytes that tests can compare exactly.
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
                // For a path such as /p1.jpg the character at index 2 is the digit, and '1' - '0'
                // = 1 picks photo 1; only one-digit paths from 0 to 2 are answered.
                byte[] photo = photos[request.getPath().charAt(2) - '0'];
                return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(photo));
            }
        });
        // Port 0 lets the system pick a free port, so each test's server gets its own.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /**
     * Saves photo 0 on the screen while storage takes no new image, as a full or missing one does (MediaStore's insert
     * gives no row): the progress dialog closes and a toast says so.
     */
    static void assertFailedSaveIsShown(Class<? extends AppCompatActivity> screen, MockWebServer server) throws Exception {
        // Granting the permission gets the save past any permission request, so the failure comes
        // from storage alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This provider takes the MediaStore authority for the test, and insert returning null is
        // the refusal the save has to handle.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        AppCompatActivity activity = open(screen, server, 0);
        click(activity, R.id.btn_feature_save);
        // The refusal is reported with the generic unexpected-error toast, and the dialog tagged
        // progress must be gone by then.
        assertEquals(activity.getString(R.string.unexpected_exception), await(ShadowToast::getTextOfLatestToast));
        assertNull(dialog(activity, "progress"));
    }

    static String url(MockWebServer server, int i) {
        return server.url("/p" + i + ".jpg").toString();
    }

    /** Stores three photos in album Lisa, newest first, and opens the screen at photo tapped, as the list does. */
    static <T extends Activity> T open(Class<T> screen, MockWebServer server, int tapped) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Billing is set up before the screen starts, so purchase state set beforehand, as the
        // parallax test does, is in place when the screen opens.
        MyBillingManager.getInstance().init(context);
        DBHelper db = DBHelper.getInstance(context);
        db.initDatabase();
        for (int i = 0; i < 3; i++) {
            // The created day counts down as i rises, so photo 0 is newest and each row's index
            // matches its place in the newest-first list and the viewer's pager.
            db.insertToAlbum("Lisa", new Photo().setThumbnail(url(server, i)).setPath(url(server, i)).setCreated("2026-12-1" + (3 - i)));
        }
        // click_signature is the tapped photo's path, which picks the starting page.
        Intent intent = new Intent(context, screen).putExtra("album", new Album("Lisa", ""))
                .putExtra("click_signature", url(server, tapped));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
