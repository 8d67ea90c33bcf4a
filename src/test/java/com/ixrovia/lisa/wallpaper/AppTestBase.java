package com.ixrovia.lisa.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.Glide;
import com.dalmevan.ad.waterfall.AdsManager;
import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.network.DataSourceManager;
import com.ixrovia.lisa.wallpaper.view.observables.ThemeChangeObservable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static state between tests, so the app's singletons, which hold the previous test's context,
 * start over here; the servers point at a closed local port unless a test points them elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String CLOSED = "http://127.0.0.1:9/";

    @Before
    public void resetApp() throws Exception {
        for (Class<?> c : new Class<?>[]{DBHelper.class, DataSourceManager.class, MyBillingManager.class,
                ConfigManager.class, ThemeChangeObservable.class, AdsManager.class}) {
            setStatic(c, "instance", null);
        }
        Glide.tearDown();
        // ButterKnife's click debouncing is static: a click whose re-enable never ran would block later tests.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider caches its roots, which would still name the last test's files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        BillingClient.setOwnedSkusForTest();
        System.setProperty("config.url", CLOSED + "config.json");
        System.setProperty("pins.url", CLOSED + "sections/");
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
