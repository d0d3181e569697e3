/*
 * Small device lookups: the app's package name and the advertising id info. Any Throwable from the
 * Play services call, errors included, is logged and turned into null.
 */
package com.garbelix.wrapper.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The advertising id info, or null when it cannot be had.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        // This call blocks and throws when made on the main thread, which the catch also turns
        // into null.
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            LogUtils.e(TAG, "getAdvertisingIdInfo", e);
            return null;
        }
    }
}
