/*
 * Keeps one process-wide SharedPreferences handle behind a lazily created singleton and wraps
 * typed reads and writes on it. getInstance can run at any time, but every getter and putter goes
 * through mPreferences, which stays null until init has run once.
 */
package com.ixrovia.lisa.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the app's preferences file; init must run (App.onCreate) before any other call.
 */
public class SharedPreferenceUtil {
    private static SharedPreferenceUtil instance;
    private SharedPreferences mPreferences;

    private SharedPreferenceUtil() {
    }

    public static SharedPreferenceUtil getInstance() {
        // The first call creates the instance and later calls return that same one, so the init
        // done on it is seen by every caller.
        if (instance == null) {
            instance = new SharedPreferenceUtil();
        }
        return instance;
    }

    /**
     * Opens "<package>_preferences" through the application context, so no activity is held.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Same file name and private mode on every call, so calling init again reopens the same
        // store.
        mPreferences = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees the new value, while
        // the disk write happens in the background without reporting failure.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
