package com.ixrovia.lisa.wallpaper.core.parallax;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ixrovia.lisa.wallpaper.util.Constants;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;

import java.io.File;

/**
 * Live wallpaper that draws the photo CopyToCacheTask left in the cache and shifts it with the
 * device's tilt, read from the rotation vector sensor only while the wallpaper is visible.
 */
public class LiveWallpaperService extends WallpaperService {
    /**
     * Room beyond each edge of the surface that the image may shift into, as a share of the
     * surface's width and height.
     */
    private static final float MARGIN = 0.1f;
    /**
     * Tilt in radians (about 20 degrees) that shifts the image across the whole margin at full
     * strength; the shift grows linearly with tilt and strength and stops at the margin.
     */
    private static final float FULL_SHIFT_TILT = 0.35f;

    @Override
    public Engine onCreateEngine() {
        return new ParallaxEngine();
    }

    /**
     * One engine per wallpaper instance; each registers and unregisters itself as a sensor
     * listener.
     */
    class ParallaxEngine extends Engine implements SensorEventListener {
        private final SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Scratch arrays filled in place by every reading, so no array is allocated per sensor
         * event.
         */
        private final float[] mRotation = new float[9];
        /**
         * Azimuth, pitch and roll in radians, in the order SensorManager.getOrientation fills
         * them.
         */
        private final float[] mOrientation = new float[3];
        /**
         * Pitch and roll of the first reading after becoming visible; tilt is measured from it.
         */
        private float[] mRestOrientation;
        private float mTiltX;
        private float mTiltY;
        private int mStrength;
        private Bitmap mBitmap;

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Read again each time, so a new photo or strength shows on the next view.
                mBitmap = BitmapFactory.decodeFile(new File(getCacheDir(), Constants.PARALLAX_CACHE_FILE).getPath());
                mStrength = SharedPreferenceUtil.getInstance().getInt(Constants.PREF_PARALLAX_STRENGTH, Constants.DEFAULT_PARALLAX_STRENGTH);
                // Null so the first reading after this becomes the new rest position and the image
                // starts centred.
                mRestOrientation = null;
                mTiltX = 0;
                mTiltY = 0;
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
                draw();
            } else {
                // While hidden there are no readings, and so no redraws.
                mSensorManager.unregisterListener(this);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Margins and scale depend on the surface size, so a resize needs a new frame.
            draw();
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorManager.getRotationMatrixFromVector(mRotation, event.values);
            SensorManager.getOrientation(mRotation, mOrientation);
            if (mRestOrientation == null) {
                // A copy, because mOrientation is overwritten by every later reading.
                mRestOrientation = mOrientation.clone();
            }
            // Roll moves the image sideways, pitch up and down.
            mTiltX = mOrientation[2] - mRestOrientation[2];
            mTiltY = mOrientation[1] - mRestOrientation[1];
            draw();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Draws the photo scaled to cover the surface plus the margin on each side, centred and
         * shifted by the tilt; black when there is no photo.
         */
        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // Null while the surface is not ready; there is nothing to draw or unlock then.
            if (canvas == null) {
                return;
            }
            try {
                // Clears the previous frame; this is all that shows when decodeFile found no
                // photo.
                canvas.drawColor(Color.BLACK);
                if (mBitmap != null) {
                    float marginX = canvas.getWidth() * MARGIN;
                    float marginY = canvas.getHeight() * MARGIN;
                    // Cover rather than fit: the larger ratio fills surface plus margins both
                    // ways. E.g. a 1080x1920 surface needs 1296x2304; a 2000x2000 photo scales by
                    // max(0.648, 1.152) = 1.152 to 2304x2304.
                    float scale = Math.max((canvas.getWidth() + 2 * marginX) / mBitmap.getWidth(),
                            (canvas.getHeight() + 2 * marginY) / mBitmap.getHeight());
                    float width = mBitmap.getWidth() * scale;
                    float height = mBitmap.getHeight() * scale;
                    // Centred, the image overhangs each edge by at least the margin, so a shift
                    // within plus or minus the margin never shows an edge.
                    float left = (canvas.getWidth() - width) / 2 + shift(mTiltX, marginX);
                    float top = (canvas.getHeight() - height) / 2 + shift(mTiltY, marginY);
                    canvas.drawBitmap(mBitmap, null, new RectF(left, top, left + width, top + height), mPaint);
                }
            } finally {
                // In finally, so the locked canvas is posted even if drawing throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Pixels to move the image for a tilt in radians at the saved strength, within the margin.
         */
        private float shift(float tilt, float margin) {
            // Evaluated left to right in float, so the integer strength ratio is not truncated.
            // E.g. tilt 0.175 at half strength with a 108 px margin: 0.5 × 0.5 × 108 = 27 px.
            float shift = tilt / FULL_SHIFT_TILT * mStrength / Constants.MAX_PARALLAX_STRENGTH * margin;
            return Math.max(-margin, Math.min(margin, shift));
        }
    }
}
