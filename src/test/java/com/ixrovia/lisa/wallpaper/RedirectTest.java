/*
 * Checks what the splash screen does when a saved redirect config is enabled. It shows a dialog
 * tagged "redirect" instead of moving on. The positive button opens the configured URL with
 * ACTION_VIEW, and nothing else starts afterwards. The negative button finishes the splash and
 * starts nothing.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.view.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class RedirectTest extends AppTestBase {
    private SplashActivity startWithRedirect() {
        // The redirect JSON is saved before the splash is built, because setupActivity takes the
        // screen through its lifecycle at once and the dialog must already be there when it
        // returns.
        ConfigManager.getInstance().saveRedirect("{\"enable\":true,\"title\":\"Moved\",\"message\":\"Get the new app\",\"url\":\"https://store.example/new\"}");
        return Robolectric.setupActivity(SplashActivity.class);
    }

    private AlertDialog dialog(SplashActivity splash) {
        return (AlertDialog) ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("redirect")).getDialog();
    }

    @Test
    public void redirectOpensUrlInsteadOfPhotoList() {
        SplashActivity splash = startWithRedirect();
        AlertDialog dialog = dialog(splash);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://store.example/new", intent.getDataString());
        // Three seconds is past the splash's two-second move to the photo list, so a null here
        // shows the redirect replaced that move rather than just delaying it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void cancelClosesApp() {
        SplashActivity splash = startWithRedirect();
        dialog(splash).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
