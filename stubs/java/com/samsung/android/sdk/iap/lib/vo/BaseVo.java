package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Samsung In-App Purchase's value objects: read from the JSON the store sends (mItemId, mItemName, mItemPriceString, mCurrencyCode, mItemDesc, mType, mPurchaseId, mPassThroughParam, mOrderId) (the store is not rebuilt).
 */
public class BaseVo {
    final JSONObject json;

    public BaseVo(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }

    public String getItemId() {
        return json.optString("mItemId");
    }

    public String getItemName() {
        return json.optString("mItemName");
    }

    public String getItemPriceString() {
        return json.optString("mItemPriceString");
    }

    public String getCurrencyCode() {
        return json.optString("mCurrencyCode");
    }

    public String getItemDesc() {
        return json.optString("mItemDesc");
    }

    public String getType() {
        return json.optString("mType");
    }

    public String getJsonString() {
        return json.toString();
    }
}
