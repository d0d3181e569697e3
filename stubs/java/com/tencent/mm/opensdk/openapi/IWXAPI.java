package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat open SDK's API.
 */
public interface IWXAPI {
    /**
     * Only handleIntent is here, whereas WeChat's API also registers the app and sends requests
     * such as payments.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
