package com.ixrovia.lisa.wallpaper.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodeUtil {
    /**
     * Lower-case ISO country of the user: the SIM's, else the network's, else the default
     * locale's (which may be empty).
     */
    public static String getUserCountry(Context context) {
        String country = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Null and empty both count as missing, so the next source is tried.
            country = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            // getCountry returns an empty string rather than null, so the lower-casing below
            // always has a string.
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the result independent of the user's language.
        return country.toLowerCase(Locale.US);
    }
}
