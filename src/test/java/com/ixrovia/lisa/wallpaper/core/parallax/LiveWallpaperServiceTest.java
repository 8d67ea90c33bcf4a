/*
 * Measures the parallax wallpaper's sideways shift for each effect strength picked in the effect
 * screen. TestEngine runs the real engine on a recording canvas. shiftAfterRoll feeds it a level
 * rotation, then one rolled by the given angle. The test caches a 100x100 JPEG as the photo and
 * moves the seek bar through 0, 50 and 100, expecting shifts of 0, 2.5 and 5.
 */
package com.ixrovia.lisa.wallpaper.core.parallax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import com.ixrovia.lisa.wallpaper.AppTestBase;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.util.Constants;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.setting.EffectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperServiceTest extends AppTestBase {
    /** The engine as the system runs it, on a 100x200 surface whose canvas records where the photo goes. */
    static class TestEngine extends LiveWallpaperService.ParallaxEngine {
        final List<RectF> drawn = new ArrayList<>();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                // dst is copied, so later changes to a rectangle the engine reuses cannot alter
                // the recorded entries.
                drawn.add(new RectF(dst));
            }
        };

        TestEngine(LiveWallpaperService service) {
            // service.super() is Java's way of calling the inner class constructor with the given
            // service as its enclosing instance.
            service.super();
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            // Only lockCanvas returns something, the recording canvas; every other method returns
            // null, so the test sees only drawing done through lockCanvas.
            return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
        }
    }

    /**
     * Shows the engine, holds the phone still, then rolls it by the angle; the photo, scaled to cover the surface and
     * its 10% margins, starts centred. Gives how far it moved sideways.
     */
    private static float shiftAfterRoll(LiveWallpaperService service, float roll) {
        TestEngine engine = new TestEngine(service);
        engine.onVisibilityChanged(true);
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        for (float angle : new float[]{0, roll}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setValues(new float[]{0, (float) Math.sin(angle / 2), 0, (float) Math.cos(angle / 2)}).build());
        }
        engine.onVisibilityChanged(false);
        assertFalse(shadowOf(sensors).hasListener(engine));
        assertEquals(3, engine.drawn.size());
        RectF rest = engine.drawn.get(0);
        // Worked numbers: covering 100x200 plus 10% margins needs 120x240, so the 100x100 photo
        // scales by 2.4 to 240x240. Centred, left is (100-240)/2 = -70 and top is (200-240)/2 =
        // -20.
        assertEquals(-70, rest.left, 0.01);
        assertEquals(-20, rest.top, 0.01);
        assertEquals(240, rest.width(), 0.01);
        return engine.drawn.get(2).left - rest.left;
    }

    @Test
    public void effectStrengthScalesTheTiltShift() throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The engine reads the photo from this cache file, so it must exist before any engine is
        // shown.
        try (OutputStream out = new FileOutputStream(new File(service.getCacheDir(), Constants.PARALLAX_CACHE_FILE))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        EffectActivity effect = Robolectric.setupActivity(EffectActivity.class);
        SeekBar seek = effect.findViewById(R.id.seek_effect);
        assertEquals(Constants.DEFAULT_PARALLAX_STRENGTH, seek.getProgress());
        int[] strengths = {0, 50, 100};
        float[] shifts = {0, 2.5f, 5};
        for (int i = 0; i < strengths.length; i++) {
            seek.setProgress(strengths[i]);
            assertEquals(strengths[i], SharedPreferenceUtil.getInstance().getInt(Constants.PREF_PARALLAX_STRENGTH, -1));
            // A roll of 0.175 rad is about ten degrees. abs drops the direction, leaving only how
            // far the shift scales with the saved strength.
            assertEquals(shifts[i], Math.abs(shiftAfterRoll(service, 0.175f)), 0.01);
        }
        effect.findViewById(R.id.btn_back).performClick();
        assertTrue(effect.isFinishing());
    }
}
