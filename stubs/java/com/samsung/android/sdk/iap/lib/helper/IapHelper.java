/*
 * Passes each answer through run, which holds a single running flag until the posted answer
 * starts. The static maps and flag filled by reset, putProduct, pay and losePassThrough decide
 * what the next startPayment gives its listener.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Samsung In-App Purchase's helper (the store is not rebuilt). One operation runs at
 * a time: a call while another one's answer is still pending returns false. It keeps the products
 * a test puts in and answers unpaid: a payment ends cancelled unless a test's own call says the
 * item is paid. Answers come on the main thread.
 */
public class IapHelper {
    private static final IapHelper INSTANCE = new IapHelper();
    private static final Map<String, ProductVo> products = new ConcurrentHashMap<>();
    private static final Map<String, OwnedProductVo> owned = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    private static boolean losePassThrough;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean running;

    public static IapHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** Test hook: empties the store. */
    public static void reset() {
        products.clear();
        owned.clear();
        paid.clear();
        losePassThrough = false;
        INSTANCE.running = false;
    }

    /** Test hook: an item the store sells. */
    public static void putProduct(ProductVo product) {
        products.put(product.getItemId(), product);
    }

    /** Test hook: the user pays for the item in the next payment. */
    public static void pay(String itemId) {
        paid.put(itemId, true);
    }

    /** Test hook: the next paid purchase comes back without its pass-through value. */
    public static void losePassThrough() {
        losePassThrough = true;
    }

    /**
     * Ignores the mode, unlike the real helper, which uses it to choose between production and
     * test purchases.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    private boolean run(Runnable answer) {
        if (running) {
            return false;
        }
        running = true;
        main.post(() -> {
            running = false;
            answer.run();
        });
        return true;
    }

    private static ErrorVo none() {
        return new ErrorVo(HelperDefine.IAP_ERROR_NONE, "");
    }

    public boolean getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        return run(() -> {
            ArrayList<ProductVo> found = new ArrayList<>();
            for (String id : productIds.split(",")) {
                ProductVo product = products.get(id.trim());
                if (product != null) {
                    found.add(product);
                }
            }
            listener.onGetProducts(none(), found);
        });
    }

    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        return run(() -> {
            ProductVo product = products.get(itemId);
            if (product == null) {
                listener.onPayment(new ErrorVo(HelperDefine.IAP_ERROR_ITEM_UNAVAILABLE, "item unavailable"), null);
            } else if (paid.remove(itemId) == null) {
                listener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "payment canceled"), null);
            } else {
                try {
                    JSONObject json = new JSONObject(product.getJsonString())
                            .put("mPurchaseId", UUID.randomUUID().toString())
                            .put("mOrderId", "S" + System.nanoTime())
                            .put("mPassThroughParam", losePassThrough ? "" : passThroughParam);
                    losePassThrough = false;
                    owned.put(json.getString("mPurchaseId"), new OwnedProductVo(json.toString()));
                    listener.onPayment(none(), new PurchaseVo(json.toString()));
                } catch (JSONException e) {
                    listener.onPayment(new ErrorVo(-1, e.getMessage()), null);
                }
            }
        });
    }

    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        // The product type is ignored and every owned item comes back, whereas the real helper
        // filters the owned list by type.
        return run(() -> listener.onGetOwnedProducts(none(), new ArrayList<>(owned.values())));
    }

    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        return run(() -> {
            ArrayList<ConsumeVo> consumed = new ArrayList<>();
            for (String id : purchaseIds.split(",")) {
                consumed.add(new ConsumeVo(id, owned.remove(id) != null ? 0 : 1));
            }
            listener.onConsumePurchasedItems(none(), consumed);
        });
    }

    public void dispose() {
        running = false;
    }
}
