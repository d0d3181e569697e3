package com.garbelix.wrapper.sdk.general_payment;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat starts with a pay result: it hands WeChat's intent to the WeChat API, passes
 * the pay response to the game's listener and finishes.
 */
public abstract class GPCWXPayEntryActivityStub extends Activity implements IWXAPIEventHandler {

    public interface GPCWXPayResultListener {
        void onPayResult(int errCode, String errStr);
    }

    /**
     * Static, so it outlives this short-lived activity. Only one listener is kept, and a later set
     * replaces it.
     */
    private static GPCWXPayResultListener payResultListener;

    public static void setPayResultListener(GPCWXPayResultListener listener) {
        payResultListener = listener;
    }

    public abstract String appId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, appId()).handleIntent(getIntent(), this);
        // The activity shows nothing and finishes right after handing over the intent.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than pay are dropped, and so is a pay result when no listener is set.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payResultListener != null) {
            payResultListener.onPayResult(resp.errCode, resp.errStr);
        }
    }
}
