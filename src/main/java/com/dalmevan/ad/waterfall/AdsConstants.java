/*
 * Defines shared string constants only: four ad network identifiers and four PREF_-prefixed keys,
 * with no state or methods.
 */
package com.dalmevan.ad.waterfall;

public class AdsConstants {
    public static final String ADMOB = "admob";
    public static final String FACEBOOK = "facebook";
    public static final String INHOUSE = "inhouse";
    public static final String UNITY = "unity";
    public static final String PREF_ENABLE_AD = "enable_ad";
    /**
     * The stored value is "ad_water_fall", spelled differently from the constant name, so anything
     * matching it must use this exact string.
     */
    public static final String PREF_AD_WATERFALL = "ad_water_fall";
    public static final String PREF_AD_TIME = "ad_time";
    public static final String PREF_POPUP_SPACING = "popup_spacing";
}
