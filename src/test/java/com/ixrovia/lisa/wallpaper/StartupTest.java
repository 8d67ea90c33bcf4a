/*
 * Checks app start-up from end to end. Application.onCreate subscribes messaging to the all topic.
 * The splash screen starts the data service, clears VIP when billing owns nothing, and creates the
 * three database tables. It opens the photo list after two seconds, and the remote config comes
 * from a local mock server. A second test shows that an owned remove_ads purchase sets VIP during
 * the splash.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixrovia.lisa.wallpaper.config.ConfigConstants;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.core.database.DBHelperImpl;
import com.ixrovia.lisa.wallpaper.core.network.UpdateDataService;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.photolist.PhotoListActivity;
import com.ixrovia.lisa.wallpaper.view.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class StartupTest extends AppTestBase {
    @Test
    public void splashOpensPhotoListAfterTwoSeconds() throws Exception {
        // Clearing the cached FirebaseMessaging instance makes onCreate build a fresh one, so the
        // topics checked below come only from this call.
        setStatic(FirebaseMessaging.class, "instance", null);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(((Set<?>) field(FirebaseMessaging.getInstance(), "topics")).contains("all"));

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("stubs/server/data/config.json")), "UTF-8")));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The URL must be set before the splash starts, since the config request made during
        // start-up goes to it.
        System.setProperty("config.url", "http://127.0.0.1:" + server.getPort() + "/config.json");
        // VIP is set to true first, so the false below shows the splash cleared it when billing
        // reported nothing owned.
        SharedPreferenceUtil.getInstance().putBoolean("vip", true);
        try {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            ShadowActivity shadow = shadowOf(splash);
            assertEquals(UpdateDataService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
            assertFalse(SharedPreferenceUtil.getInstance().getBoolean("vip"));
            SQLiteDatabase db = SQLiteDatabase.openDatabase(splash.getDatabasePath(DBHelperImpl.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
            assertEquals(3, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE name IN ('lisa', 'tb_index', 'tb_favourite')", null));
            db.close();

            // Nothing has started at 1900 ms; another 200 ms crosses the two-second mark, and the
            // photo list starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull(shadow.getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(PhotoListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // The download may finish after the photo list starts, so the test polls for the shop
            // entry before reading the request and the update section.
            waitUntil(() -> SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_SHOP_MODEL, null) != null);
            assertEquals("/config.json", server.takeRequest().getPath());
            assertEquals(2, ConfigManager.getInstance().getUpdate().getVersionCode());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void ownedRemoveAdsMakesVip() {
        // With remove_ads owned, the billing stub's purchase query returns it during the splash,
        // and VIP is set.
        BillingClient.setOwnedSkusForTest("remove_ads");
        Robolectric.setupActivity(SplashActivity.class);
        assertTrue(SharedPreferenceUtil.getInstance().getBoolean("vip"));
    }
}
