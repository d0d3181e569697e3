package com.huawei.hms.support.api.iap;

/**
 * Stand-in for Huawei IAP's ConsumePurchaseResult (the store is not rebuilt).
 */
public class ConsumePurchaseResult {
}
