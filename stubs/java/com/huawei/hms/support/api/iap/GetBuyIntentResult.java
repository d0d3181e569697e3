package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei IAP's GetBuyIntentResult: the status whose resolution is the buy screen (the store is not rebuilt).
 */
public class GetBuyIntentResult {
    private final Status status;

    public GetBuyIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public String getPaymentData() {
        return null;
    }

    public String getPaymentSignature() {
        return null;
    }
}
