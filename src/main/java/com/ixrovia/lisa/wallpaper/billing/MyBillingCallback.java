/*
 * Receives MyBillingManager's events: loaded SKU details, a completed purchase's SKU, or a
 * failure.
 */
package com.ixrovia.lisa.wallpaper.billing;

import com.android.billingclient.api.SkuDetails;

public interface MyBillingCallback {
    void OnQuerySkuDetail(SkuDetails skuDetails);

    void OnPurchaseSuccess(String sku);

    void OnPurchaseFail();
}
