package com.garbelix.wrapper.sdk.payment.bean;

import com.android.billingclient.api.Purchase;
import com.garbelix.wrapper.util.LogUtils;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase in one shape: what the game needs to check and consume it.
 */
public class GPCPaymentClientPurchase {
    private static final String TAG = "ClientPurchase";
    private String type;
    private String sku;
    private String token;
    private String orderId;
    private String originalJson;
    private String signature;

    /**
     * From a Huawei buy result: product, token and order id are read from its purchase data.
     */
    public GPCPaymentClientPurchase(String type, BuyResultInfo buyResultInfo) {
        this.type = type;
        this.originalJson = buyResultInfo.getInAppPurchaseData();
        this.signature = buyResultInfo.getInAppDataSignature();
        try {
            // Missing or malformed purchase data is only logged. In that case sku, token and
            // orderId stay null.
            JSONObject data = new JSONObject(originalJson);
            // optString gives an empty string when the key is missing.
            sku = data.optString("productId");
            token = data.optString("purchaseToken");
            orderId = data.optString("orderId");
        } catch (JSONException | NullPointerException e) {
            LogUtils.e(TAG, "purchase data", e);
        }
    }

    /**
     * From a Google Play purchase.
     */
    public GPCPaymentClientPurchase(String type, Purchase purchase) {
        this.type = type;
        // Only the first product is kept. A purchase with no products would make get(0) throw.
        this.sku = purchase.getProducts().get(0);
        this.token = purchase.getPurchaseToken();
        this.orderId = purchase.getOrderId();
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
    }

    /**
     * From a Samsung purchase: its purchase id is the token that consumes it.
     */
    public GPCPaymentClientPurchase(PurchaseVo purchaseVo) {
        this(purchaseVo.getType(), purchaseVo.getItemId(), purchaseVo.getPurchaseId(), purchaseVo.getOrderId(), purchaseVo.getJsonString());
    }

    /**
     * From an item Samsung says the user owns.
     */
    public GPCPaymentClientPurchase(OwnedProductVo ownedProductVo) {
        this(ownedProductVo.getType(), ownedProductVo.getItemId(), ownedProductVo.getPurchaseId(), ownedProductVo.getOrderId(),
                ownedProductVo.getJsonString());
    }

    /**
     * Samsung purchases never set a signature, so it stays null.
     */
    private GPCPaymentClientPurchase(String type, String sku, String token, String orderId, String originalJson) {
        this.type = type;
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
        this.originalJson = originalJson;
    }

    public String getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
