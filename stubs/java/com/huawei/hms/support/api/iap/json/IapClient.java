/*
 * Simulates the HMS IAP client with static maps that every client instance shares. A test seeds
 * products with putProduct, marks one paid with pay, and turns a buy intent into a screen result
 * with buyScreenResult before passing it to getBuyResultInfoFromIntent; a paid purchase stays
 * owned until consumePurchase finds its token.
 */
package com.huawei.hms.support.api.iap.json;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.IsBillingSupportedResult;
import com.huawei.hms.support.api.iap.SkuDetailResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Huawei IAP's client (the store is not rebuilt). It knows the products a test puts
 * in and answers unpaid: the buy screen's result is cancelled unless a test's own call says the
 * product was paid. Codes: 0 paid, 60000 cancelled, 60051 already owned, 60001 failed.
 */
public class IapClient {
    public static final String ACTION_BUY = "com.huawei.hms.iap.BUY";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";

    private static final Map<String, SkuDetail> products = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> owned = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    private static Integer billingFailure;

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: empties the store. */
    public static void reset() {
        products.clear();
        owned.clear();
        paid.clear();
        billingFailure = null;
    }

    /** Test hook: a product the store sells. */
    public static void putProduct(SkuDetail product) {
        products.put(product.productId, product);
    }

    /** Test hook: the status code isBillingSupported fails with, or null for supported. */
    public static void setBillingFailure(Integer statusCode) {
        billingFailure = statusCode;
    }

    /** Test hook: the user pays for the product on the next buy screen. */
    public static void pay(String productId) {
        paid.put(productId, true);
    }

    /** What the buy screen started with this intent returns. */
    public static Intent buyScreenResult(Intent buyIntent) {
        String productId = buyIntent.getStringExtra(EXTRA_PRODUCT_ID);
        Intent result = new Intent();
        if (owned.containsKey(productId)) {
            return result.putExtra(EXTRA_RETURN_CODE, 60051);
        }
        if (paid.remove(productId) == null) {
            return result.putExtra(EXTRA_RETURN_CODE, 60000);
        }
        try {
            JSONObject data = new JSONObject()
                    .put("productId", productId)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("orderId", "HW" + System.nanoTime())
                    .put("kind", products.get(productId).priceType)
                    .put("developerPayload", buyIntent.getStringExtra("developerPayload"));
            owned.put(productId, data);
            // The signature extra is always empty here, and so is each signature from
            // getPurchases, whereas the real store signs the purchase data it returns.
            return result.putExtra(EXTRA_RETURN_CODE, 0).putExtra(EXTRA_PURCHASE_DATA, data.toString())
                    .putExtra(EXTRA_SIGNATURE, "");
        } catch (JSONException e) {
            return result.putExtra(EXTRA_RETURN_CODE, 60001);
        }
    }

    public Task<IsBillingSupportedResult> isBillingSupported() {
        if (billingFailure != null) {
            return Task.failure(new IapApiException(new Status(billingFailure, null, activity)));
        }
        return Task.success(new IsBillingSupportedResult());
    }

    public Task<GetBuyIntentResult> getBuyIntent(GetBuyIntentReq req) {
        SkuDetail product = products.get(req.productId);
        if (product == null || product.priceType != req.priceType) {
            return Task.failure(new IapApiException(new Status(60001, null, activity)));
        }
        Intent buyIntent = new Intent(ACTION_BUY).putExtra(EXTRA_PRODUCT_ID, req.productId)
                .putExtra("developerPayload", req.developerPayload);
        return Task.success(new GetBuyIntentResult(new Status(0, buyIntent, activity)));
    }

    public Task<GetBuyIntentResult> getBuyIntentWithPrice(GetBuyIntentWithPriceReq req) {
        // This always fails with 60001, unlike the real client, which returns a buy intent for a
        // product priced by the request.
        return Task.failure(new IapApiException(new Status(60001, null, activity)));
    }

    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        BuyResultInfo info = new BuyResultInfo();
        info.setReturnCode(data.getIntExtra(EXTRA_RETURN_CODE, 60000));
        info.setInAppPurchaseData(data.getStringExtra(EXTRA_PURCHASE_DATA));
        info.setInAppDataSignature(data.getStringExtra(EXTRA_SIGNATURE));
        return info;
    }

    public Task<GetPurchasesResult> getPurchases(GetPurchaseReq req) {
        List<String> items = new ArrayList<>();
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (purchase.optInt("kind") == req.priceType) {
                items.add(purchase.optString("productId"));
                data.add(purchase.toString());
                signatures.add("");
            }
        }
        return Task.success(new GetPurchasesResult(items, data, signatures));
    }

    public Task<ConsumePurchaseResult> consumePurchase(ConsumePurchaseReq req) {
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (purchase.getValue().optString("purchaseToken").equals(req.purchaseToken)) {
                owned.remove(purchase.getKey());
                return Task.success(new ConsumePurchaseResult());
            }
        }
        return Task.failure(new IapApiException(new Status(60052, null, activity)));
    }

    public Task<SkuDetailResult> getSkuDetail(SkuDetailReq req) {
        List<SkuDetail> found = new ArrayList<>();
        for (String id : req.skuIds) {
            SkuDetail product = products.get(id);
            if (product != null && product.priceType == req.priceType) {
                found.add(product);
            }
        }
        return Task.success(new SkuDetailResult(found));
    }
}
