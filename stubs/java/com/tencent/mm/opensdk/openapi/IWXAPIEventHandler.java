package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's event handler.
 */
public interface IWXAPIEventHandler {
    /**
     * This stub handles responses only, whereas WeChat's handler also has onReq for incoming
     * requests.
     */
    void onResp(BaseResp resp);
}
