package com.ixrovia.lisa.wallpaper.billing;

/**
 * SKU identifiers. A purchased SKU in neither array is treated as non-consumable and acknowledged.
 */
public final class BillingConstants {
    public static final String SKU_REMOVE_ADS = "remove_ads";
    // SKUs of the non-consumable in-app products.
    public static final String[] IN_APP_SKU = {SKU_REMOVE_ADS};

    // SKUs of the consumable in-app products; these are consumed instead of acknowledged.
    public static final String[] IN_APP_CONSUME_SKU = {
    };
}
