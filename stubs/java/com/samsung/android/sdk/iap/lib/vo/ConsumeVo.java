package com.samsung.android.sdk.iap.lib.vo;

/**
 * Stand-in for Samsung In-App Purchase's ConsumeVo: status 0 is consumed (the store is not rebuilt).
 */
public class ConsumeVo {
    private final String purchaseId;
    private final int statusCode;

    public ConsumeVo(String purchaseId, int statusCode) {
        this.purchaseId = purchaseId;
        this.statusCode = statusCode;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
