/*
 * Products, owned purchases and pending payments live in static maps that every client shares and
 * only the test hooks fill. This stub never contacts Google Play, while Play Billing asks the Play
 * Store service.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Play Billing's client (the store is not rebuilt). It keeps the products a
 * test puts in and answers unpaid: a billing flow ends cancelled unless a test's own call says the
 * product is paid. Answers come on the main thread, as the real library's do.
 */
public class BillingClient {

    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, ProductDetails> products = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> owned = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    private static boolean billingUnavailable;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /** Test hook: empties the store. */
    public static void reset() {
        products.clear();
        owned.clear();
        paid.clear();
        billingUnavailable = false;
    }

    /** Test hook: a product the store sells. */
    public static void putProduct(ProductDetails product) {
        products.put(product.getProductId(), product);
    }

    /** Test hook: whether billing is unavailable on this device. */
    public static void setBillingUnavailable(boolean unavailable) {
        billingUnavailable = unavailable;
    }

    /** Test hook: the user pays for the product in the next billing flow. */
    public static void pay(String productId) {
        paid.put(productId, true);
    }

    /**
     * This stub ignores the context, while Play Billing uses it to bind to the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, while in Play Billing it turns on pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = !billingUnavailable;
            listener.onBillingSetupFinished(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            ProductDetails product = products.get(wanted.productId);
            if (product != null && product.getProductType().equals(wanted.productType)) {
                found.add(product);
            }
        }
        main.post(() -> listener.onProductDetailsResponse(result(), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.ERROR);
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        String productId = product.getProductId();
        // The outcome is decided by the pay hook, not by a user screen. The activity argument is
        // unused here, while Play Billing opens its purchase screen on it.
        main.post(() -> {
            if (owned.containsKey(productId)) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            } else if (paid.remove(productId) == null) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                try {
                    JSONObject json = new JSONObject()
                            .put("productId", productId)
                            .put("type", product.getProductType())
                            .put("purchaseToken", UUID.randomUUID().toString())
                            .put("orderId", "GPA." + System.nanoTime())
                            .put("obfuscatedAccountId", params.obfuscatedAccountId)
                            .put("obfuscatedProfileId", params.obfuscatedProfileId)
                            .put("acknowledged", false);
                    owned.put(productId, json);
                    List<Purchase> purchases = new ArrayList<>();
                    // The signature is empty in this stub, while Play Billing signs the purchase
                    // data.
                    purchases.add(new Purchase(json.toString(), ""));
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
                } catch (JSONException e) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (JSONObject json : owned.values()) {
            if (json.optString("type").equals(params.productType)) {
                try {
                    purchases.add(new Purchase(json.toString(), ""));
                } catch (JSONException ignored) {
                }
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(), purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        JSONObject json = ownedByToken(params.purchaseToken);
        if (json != null) {
            try {
                json.put("acknowledged", true);
            } catch (JSONException ignored) {
            }
        }
        main.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(json == null ? BillingResponseCode.ITEM_NOT_OWNED : result().getResponseCode())));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        JSONObject json = ownedByToken(params.purchaseToken);
        if (json != null) {
            owned.remove(json.optString("productId"));
        }
        main.post(() -> listener.onConsumeResponse(new BillingResult(json == null ? BillingResponseCode.ITEM_NOT_OWNED : result().getResponseCode()), params.purchaseToken));
    }

    private BillingResult result() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.ERROR);
    }

    private static JSONObject ownedByToken(String token) {
        for (JSONObject json : owned.values()) {
            if (json.optString("purchaseToken").equals(token)) {
                return json;
            }
        }
        return null;
    }
}
