package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

/**
 * Stand-in for Samsung In-App Purchase's PurchaseVo (the store is not rebuilt).
 */
public class PurchaseVo extends BaseVo {
    public PurchaseVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getPurchaseId() {
        return json.optString("mPurchaseId");
    }

    public String getPassThroughParam() {
        return json.optString("mPassThroughParam");
    }

    public String getOrderId() {
        return json.optString("mOrderId");
    }
}
