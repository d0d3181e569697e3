package com.huawei.hms.support.api.entity.iap;

/**
 * Stand-in for Huawei IAP's SkuDetail (the store is not rebuilt).
 */
public class SkuDetail {
    public String productId;
    public int priceType;
    public String price;
    public long microsPrice;
    public String currency;
    public String productDesc;
}
