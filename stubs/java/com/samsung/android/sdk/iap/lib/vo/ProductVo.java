package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

/**
 * Stand-in for Samsung In-App Purchase's ProductVo (the store is not rebuilt).
 */
public class ProductVo extends BaseVo {
    public ProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }
}
