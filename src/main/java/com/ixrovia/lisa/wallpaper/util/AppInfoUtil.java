package com.ixrovia.lisa.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * Reads the package info of this app itself.
 */
public class AppInfoUtil {
    /**
     * The installed versionCode of this app, or 0 if the package manager cannot find it.
     */
    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode gives the long version code on every API level.
            return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            LogDebug.e("AppInfoUtil", e.getMessage());
            return 0;
        }
    }
}
