package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixrovia.lisa.wallpaper.view.photolist.PhotoListActivity;
import com.ixrovia.lisa.wallpaper.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void splashOpensPhotoListAfterDelay() {
        System.setProperty("config.url", "http://127.0.0.1:9/config.json");
        System.setProperty("pins.url", "http://127.0.0.1:9/s/");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UpdateDataServiceName(), next.getComponent().getClassName());
    }

    private String UpdateDataServiceName() {
        return PhotoListActivity.class.getName();
    }
}
