package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat open SDK's response: its type, error code and text, read from the
 * extras WeChat sends.
 */
public class BaseResp {
    public static final String KEY_TYPE = "_wxapi_command_type";
    public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";

    public int errCode;
    public String errStr;
    private final int type;

    /**
     * This class is concrete and reads its type from the bundle, whereas WeChat's BaseResp is
     * abstract and each response subclass gives its own type.
     */
    public BaseResp(Bundle bundle) {
        type = bundle.getInt(KEY_TYPE);
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }

    public int getType() {
        return type;
    }
}
