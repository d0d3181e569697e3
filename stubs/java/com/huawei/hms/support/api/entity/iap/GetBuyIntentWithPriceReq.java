package com.huawei.hms.support.api.entity.iap;

/**
 * Stand-in for Huawei IAP's GetBuyIntentWithPriceReq (the store is not rebuilt).
 */
public class GetBuyIntentWithPriceReq {
    public String currency;
    public String developerPayload;
    public int priceType;
    public String sdkChannel;
    public String productName;
    public String amount;
    public String productId;
    public String serviceCatalog;
    public String country;
}
