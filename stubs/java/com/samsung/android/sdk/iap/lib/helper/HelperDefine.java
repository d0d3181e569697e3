package com.samsung.android.sdk.iap.lib.helper;

/**
 * Stand-in for Samsung In-App Purchase's HelperDefine (the store is not rebuilt).
 */
public class HelperDefine {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_ITEM_UNAVAILABLE = -1002;
    public static final String PRODUCT_TYPE_ALL = "all";

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }
}
