package com.ixrovia.lisa.wallpaper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Returns true whenever any active network exists, even one without actual internet access.
 */
public class InternetConnectionUtil {
    /**
     * Check internet connection
     *
     * @param context Context
     * @return Status of Internet connection
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null;
    }
}
