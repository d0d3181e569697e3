package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's Purchase: read from its JSON, as the store sends it (the store is not rebuilt).
 */
public class Purchase {
    private final JSONObject json;
    private final String signature;

    public Purchase(String originalJson, String signature) throws org.json.JSONException {
        this.json = new JSONObject(originalJson);
        this.signature = signature;
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    /**
     * This is re-serialized JSON; Play Billing returns the signed text unchanged.
     */
    public String getOriginalJson() {
        return json.toString();
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }
}
