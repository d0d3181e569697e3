package com.huawei.hms.support.api.iap.json;

import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei IAP's IapApiException (the store is not rebuilt).
 */
public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super("status " + status.getStatusCode());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
