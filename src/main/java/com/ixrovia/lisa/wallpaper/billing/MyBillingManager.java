/*
 * Wraps the billing client in a process-wide object that tracks the remove-ads purchase and
 * reports purchase outcomes to registered listeners. init builds the client with this object as
 * its purchase listener and connects. Once setup finishes, the manager writes whether any in-app
 * purchase is in the PURCHASED state to the "vip" preference. If setup returned OK, it also loads
 * details for the SKUs in BillingConstants.IN_APP_SKU into mSkuResultMap. purchaseProduct launches
 * the purchase flow, and the result returns through onPurchasesUpdated, which consumes or
 * acknowledges each purchase and then notifies every MyBillingCallback in the shared list. init
 * must run before any other method, because they all use mBillingClient.
 */
package com.ixrovia.lisa.wallpaper.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixrovia.lisa.wallpaper.util.LogDebug;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBillingManager implements PurchasesUpdatedListener {
    private final String TAG = this.getClass().getSimpleName();
    private static MyBillingManager instance;

    /**
     * Creates the single instance lazily on first call; the instance has no client until
     * init(Context) runs.
     */
    public static MyBillingManager getInstance() {
        if (instance == null) {
            instance = new MyBillingManager();
        }
        return instance;
    }

    /**
     * Null until init; every billing method dereferences it.
     */
    private BillingClient mBillingClient;

    // Always store the query result of inapp/subs SKUs in the hash map
    private Map<String, SkuDetails> mSkuResultMap = new HashMap<>();

    // Store all registered callback here, that’s for app notifying the purchases state
    private final List<MyBillingCallback> mBillingCallbacks = new ArrayList<>();

    /**
     * The billing library requires enablePendingPurchases before build; registering this object as
     * listener routes every purchase update to onPurchasesUpdated.
     */
    public void init(Context context) {
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Connect Google Play
        connectGooglePlayBillingService();
    }

    private void connectGooglePlayBillingService() {
        // checkPurchased runs whatever the setup result was, so the vip flag is rewritten on each
        // connection; the SKU details are loaded only when setup returned OK.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                // Query purchased items
                checkPurchased();

                // Query sku details
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPreDefineSkuDetails();
                }
            }

            // Nothing reconnects here; the only reconnection is in purchaseProduct when it finds
            // the client not ready.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Any non-OK code, such as a user cancel, and an OK code with a null list are both
        // reported as OnPurchaseFail to every callback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            processPurchases(purchases);
        } else {
            for (MyBillingCallback callback : mBillingCallbacks) {
                callback.OnPurchaseFail();
            }
        }
    }

    /**
     * Returns the live map, not a copy; it is filled asynchronously, so it stays empty until the
     * SKU details query answers OK.
     */
    public Map<String, SkuDetails> getSkuResultMap() {
        return mSkuResultMap;
    }

    /**
     * Each add is kept until removeCallback; adding the same callback twice means it is notified
     * twice.
     */
    public void addCallback(MyBillingCallback callback) {
        mBillingCallbacks.add(callback);
    }

    /**
     * List.remove(Object) drops only the first matching entry.
     */
    public void removeCallback(MyBillingCallback callback) {
        mBillingCallbacks.remove(callback);
    }

    /**
     * Queries a single SKU of the given type; the result goes only to the callbacks and is not put
     * in mSkuResultMap.
     */
    public void querySkuDetails(String skuID, @NonNull String itemType) {
        final List<String> skuList = new ArrayList<>();
        skuList.add(skuID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(itemType);
        mBillingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(
                            @NonNull BillingResult billingResult,
                            List<SkuDetails> skuDetailsList) {

                        // Process the result.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            LogDebug.i(TAG, "Unsuccessful query for inapp.. " + "Error code: " + billingResult.getResponseCode());
                        } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (MyBillingCallback callback : mBillingCallbacks) {
                                callback.OnQuerySkuDetail(skuDetailsList.get(0));
                            }
                        }
                    }
                });
    }

    /**
     * skuDetails should come from a successful query, such as an entry of getSkuResultMap or the
     * object passed to OnQuerySkuDetail.
     */
    public void purchaseProduct(@NonNull Activity activity, SkuDetails skuDetails) {
        if (mBillingClient.isReady()) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // The purchase outcome arrives later through onPurchasesUpdated, not through this
            // returned result.
            BillingResult responseCode = mBillingClient.launchBillingFlow(activity, billingFlowParams);
            responseCode.getResponseCode();
        } else {
            // When the client is not ready, callers hear of the failure at once and a new
            // connection starts; the purchase has to be requested again after it.
            for (MyBillingCallback callback : mBillingCallbacks) {
                callback.OnPurchaseFail();
            }
            connectGooglePlayBillingService();
        }
    }

    /**
     * Reads the client's local purchase cache synchronously and keeps only PURCHASED entries, so a
     * PENDING purchase is left out.
     */
    private List<String> queryInAppPurchased() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchasesList = purchasesResult.getPurchasesList();

        List<String> skuList = new ArrayList<>();
        if (purchasesList != null) {
            for (Purchase purchase : purchasesList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    skuList.add(purchase.getSku());
                }
            }
        }
        return skuList;
    }

    /**
     * The vip flag follows whether the list is empty: one purchased SKU stores true, while a
     * single PENDING purchase or a null list leaves the list empty and stores false.
     */
    private void checkPurchased() {
        List<String> skuList = queryInAppPurchased();
        for (String sku : skuList) {
        }
        if (skuList.size() > 0) {
            // In this case, assume that all the items are paid, if your sample with multiple SKUs,
            // Please determine the payment status according to each SKU
            SharedPreferenceUtil.getInstance().putBoolean("vip", true);
        } else {
            SharedPreferenceUtil.getInstance().putBoolean("vip", false);
        }
    }

    /**
     * IN_APP_SKU holds one entry, so the size check passes and a single query is made for the
     * remove_ads SKU.
     */
    private void queryPreDefineSkuDetails() {
        List<String> skuList = Arrays.asList(BillingConstants.IN_APP_SKU);
        if (skuList.size() > 0) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(
                    params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(
                                @NonNull BillingResult billingResult,
                                List<SkuDetails> skuDetailsList) {

                            // Process the result.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                LogDebug.i(TAG, "Unsuccessful query for inapp.. " + "Error code: " + billingResult.getResponseCode());
                            } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // Results are keyed by SKU id, so a later query overwrites the
                                    // entry for the same id; a failed query leaves the map as it
                                    // was.
                                    mSkuResultMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Purchases whose SKU is listed in IN_APP_CONSUME_SKU are consumed, and the rest are
     * acknowledged; that array is empty, so every purchase here is acknowledged.
     */
    private void processPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (Arrays.asList(BillingConstants.IN_APP_CONSUME_SKU).contains(purchase.getSku())) {
                handleConsumablePurchasesAsync(purchase);
            } else {
                acknowledgeNonConsumablePurchasesAsync(purchase);
            }
        }
    }

    private void handleConsumablePurchasesAsync(final Purchase purchases) {
        // A purchase that is not in the PURCHASED state, such as a pending one, returns without
        // notifying any callback.
        if (purchases.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchases.getPurchaseToken())
                .build();
        // A successful consume reports the purchase's SKU to every callback; any other code
        // reports OnPurchaseFail.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (MyBillingCallback callback : mBillingCallbacks) {
                        callback.OnPurchaseSuccess(purchases.getSku());
                    }
                } else {
                    for (MyBillingCallback callback : mBillingCallbacks) {
                        callback.OnPurchaseFail();
                    }
                }
            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }

    private void acknowledgeNonConsumablePurchasesAsync(final Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                // Callbacks hear of success only when the acknowledgement returns OK; a non-OK
                // response notifies no callback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (MyBillingCallback callback : mBillingCallbacks) {
                            callback.OnPurchaseSuccess(purchase.getSku());
                        }
                    } else {
                        for (MyBillingCallback callback : mBillingCallbacks) {
                            callback.OnPurchaseFail();
                        }
                    }
                }
            }
        };
        // Only PURCHASED purchases that are not yet acknowledged are sent; pending or already
        // acknowledged ones produce no call and no callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }
}
