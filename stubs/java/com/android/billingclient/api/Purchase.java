// Stand-in for Play Billing 3.x's Purchase: a bought, not yet acknowledged SKU, with its
// PurchaseState codes and the PurchasesResult of queryPurchases.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    static final String TOKEN_PREFIX = "stub-token-";

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; Play Billing gives PENDING for pending purchases.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return TOKEN_PREFIX + mSku;
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            mPurchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
