/*
 * Shared constants: database and file locations, preference and intent extra keys, and default and
 * limit values used across the app.
 */
package com.ixrovia.lisa.wallpaper.util;

public class Constants {
    /**
     * Ends in a slash, so DB_NAME can be appended directly to form the full database file path.
     */
    public static final String DB_PATH = "/data/data/com.ixrovia.lisa.wallpaper/databases/";
    public static final String DB_NAME = "blackpink.db";
    public static final int LIKE = 1;
    public static final int UNLIKE = 0;
    /**
     * Default album list as JSON text: an object whose album array holds the single entry lisa.
     */
    public static final String ALBUMS_DEFAULT = "{\"album\" : [ \"lisa\"]}";
    public static final String INTENT_EXTRA_ALBUM = "album";
    public static final String INTENT_EXTRA_URL = "url";
    public static final String SHOP_LOCAL_FILE = "item_sell.json";
    public static final String INTENT_EXTRA_SHOP = "shop";
    public static final String INTENT_EXTRA_PHOTO_CLICK_SIGNATURE = "click_signature";
    /**
     * CopyFileAsynctask copies into a file of this name under the app's private files directory,
     * so each temp copy overwrites the previous one.
     */
    public static final String PHOTO_TEMP = "photo_temp.jpg";
    public static final String PREF_UPDATE_APP_NOTI = "update_app_noti";
    public static final String PREF_FIRST_TIME = "first_time";
    public static final String PREF_PARALLAX_TRIAL = "parallax_trial_count";
    public static final int MAX_PARALLAX_TRIAL = 5;
    /**
     * Cache file name that CopyToCacheTask writes and LiveWallpaperService draws.
     */
    public static final String PARALLAX_CACHE_FILE = "parallax_wallpaper.jpg";
    /**
     * Parallax strength, 0 to MAX_PARALLAX_STRENGTH, set in EffectActivity.
     */
    public static final String PREF_PARALLAX_STRENGTH = "parallax_strength";
    public static final int MAX_PARALLAX_STRENGTH = 100;
    /**
     * Midpoint of the 0 to 100 range given for PREF_PARALLAX_STRENGTH.
     */
    public static final int DEFAULT_PARALLAX_STRENGTH = 50;
    public static final int DEFAULT_ALBUM_INDEX = 1;
    /**
     * Folder that CopyFileAsynctask creates under /sdcard/Pictures/ for saved photos.
     */
    public static final String PHOTO_SAVE_DIR = "Blackpink-Wallpaper";
    /**
     * Pattern with four-digit year, two-digit month and two-digit day, joined by hyphens.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String PREF_VIP = "vip";
    public static final String PREF_THEME_DARK = "theme_dark";
    public static final String PREF_NEVER_SHOW_RATE_APP = "never_show_rate_app";
}
