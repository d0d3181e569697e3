package com.huawei.hms.support.api.entity.iap;

import java.util.ArrayList;

/**
 * Stand-in for Huawei IAP's SkuDetailReq (the store is not rebuilt).
 */
public class SkuDetailReq {
    public int priceType;
    public ArrayList<String> skuIds;
}
