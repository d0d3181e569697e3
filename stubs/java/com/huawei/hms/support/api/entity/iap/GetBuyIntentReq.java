package com.huawei.hms.support.api.entity.iap;

/**
 * Stand-in for Huawei IAP's GetBuyIntentReq (the store is not rebuilt).
 */
public class GetBuyIntentReq {
    public String productId;
    public int priceType;
    public String developerPayload;
}
