package com.ixrovia.lisa.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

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
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Robolectric keeps static state between tests, so the app's singletons, which hold the previous test's context,
 * start over here; the servers point at a closed local port unless a test points them elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A loopback port nothing listens on in tests, so fetches not pointed elsewhere fail at once.
     */
    public static final String CLOSED = "http://127.0.0.1:9/";

    @Before
    public void resetApp() throws Exception {
        // Each of these keeps its singleton in a static field named instance. Nulling it makes the
        // next getInstance build anew with this test's context.
        for (Class<?> c : new Class<?>[]{DBHelper.class, DataSourceManager.class, MyBillingManager.class,
                ConfigManager.class, ThemeChangeObservable.class, AdsManager.class}) {
            setStatic(c, "instance", null);
        }
        // Glide is a singleton too, and would keep the previous test's context and caches.
        Glide.tearDown();
        // ButterKnife's click debouncing is static: a click whose re-enable never ran would block later tests.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider caches its roots, which would still name the last test's files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // No SKU is owned, so purchases fail until a test names a SKU here.
        BillingClient.setOwnedSkusForTest();
        // Tests that serve data set these again to their own server.
        System.setProperty("config.url", CLOSED + "config.json");
        System.setProperty("pins.url", CLOSED + "sections/");
    }

    /**
     * Writes a private static field by name, and throws NoSuchFieldException if the name is wrong.
     */
    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Only fields declared on target's own class are found; inherited ones throw.
     */
    public static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Clicks, then lets the click and ButterKnife's re-enable of clicks run. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The shown dialog of the DialogFragment with that tag, or null when none is shown. */
    public static AlertDialog dialog(AppCompatActivity activity, String tag) {
        // Idles first so a pending fragment transaction has added the dialog before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Lets background work and delayed posts run until the supplier gives a value. */
    public static <T> T await(Supplier<T> supplier) throws InterruptedException {
        // An array cell lets the lambda hand out the last value it read.
        Object[] value = new Object[1];
        waitUntil(() -> {
            // Moves the fake clock 100 ms per poll so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (value[0] = supplier.get()) != null;
        });
        @SuppressWarnings("unchecked") T t = (T) value[0];
        return t;
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit, since background threads run in real time, not on the looper's
        // clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            // Gives background threads real time between polls.
            Thread.sleep(20);
        }
    }
}
