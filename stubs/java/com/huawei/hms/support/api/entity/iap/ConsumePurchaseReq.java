package com.huawei.hms.support.api.entity.iap;

/**
 * Stand-in for Huawei IAP's ConsumePurchaseReq (the store is not rebuilt).
 */
public class ConsumePurchaseReq {
    public String purchaseToken;
}
