package com.huawei.hms.support.api.iap.json;

import android.app.Activity;

/**
 * Stand-in for Huawei IAP's Iap (the store is not rebuilt).
 */
public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
