package com.huawei.hms.support.api.iap;

/**
 * Stand-in for Huawei IAP's IsBillingSupportedResult (the store is not rebuilt).
 */
public class IsBillingSupportedResult {
}
