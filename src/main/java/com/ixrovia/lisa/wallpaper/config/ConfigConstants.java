/*
 * Preference keys under which ConfigManager keeps the launch counter and the raw JSON text of the
 * remote config sections; renaming a value strands data already saved under the old key.
 */
package com.ixrovia.lisa.wallpaper.config;

public class ConfigConstants {
    public static final String PREF_OPEN_COUNT = "open_count";
    public static final String PREF_CONFIG_FANPAGE = "config_fanpage";
    public static final String PREF_CONFIG_MORE_APP = "config_more_app";
    public static final String PREF_CONFIG_UPDATE_APP = "config_update";
    public static final String PREF_CONFIG_REDIRECT = "config_redirect";
    public static final String PREF_CONFIG_SAVE_ALBUMS = "config_albums";
    public static final String PREF_CONFIG_SHOP_MODEL = "config_shop_model";
}
