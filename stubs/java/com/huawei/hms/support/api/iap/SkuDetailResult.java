package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.entity.iap.SkuDetail;

import java.util.List;

/**
 * Stand-in for Huawei IAP's SkuDetailResult (the store is not rebuilt).
 */
public class SkuDetailResult {
    private final List<SkuDetail> skuList;

    public SkuDetailResult(List<SkuDetail> skuList) {
        this.skuList = skuList;
    }

    public List<SkuDetail> getSkuList() {
        return skuList;
    }
}
