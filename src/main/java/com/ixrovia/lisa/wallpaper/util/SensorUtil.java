/*
 * Reports whether the device has a rotation-vector sensor by asking SensorManager for the default
 * one and checking for null.
 */
package com.ixrovia.lisa.wallpaper.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorUtil {
    public static boolean hasRotationSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }
}
