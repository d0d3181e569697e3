package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's API factory: the API hands a response that WeChat put in an
 * intent to the event handler.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // This stub never handles requests, whereas WeChat's API also passes them to the
                // handler's onReq.
                if (intent == null || intent.getExtras() == null || !intent.hasExtra(BaseResp.KEY_TYPE)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getExtras()));
                return true;
            }
        };
    }
}
