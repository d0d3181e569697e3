package com.huawei.hms.support.api.entity.iap;

/**
 * Stand-in for Huawei IAP's GetPurchaseReq (the store is not rebuilt).
 */
public class GetPurchaseReq {
    public int priceType;
}
