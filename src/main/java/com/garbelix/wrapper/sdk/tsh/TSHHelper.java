package com.garbelix.wrapper.sdk.tsh;

import android.text.TextUtils;

import com.garbelix.tsh.base.TSHybridDialog;
import com.garbelix.tsh.base.TSHybridDialogSingleton;

public class TSHHelper {
    /**
     * The one TSH dialog; a non-empty url or token replaces the one it holds, empty ones change
     * nothing.
     */
    public static TSHybridDialog getTSHybridDialogSingleton(String url, String ssoToken) {
        TSHybridDialog dialog = TSHybridDialogSingleton.INSTANCE.get();
        if (!TextUtils.isEmpty(url)) {
            dialog.setUrl(url);
        }
        // The token is set independently of the url, so either one can change alone.
        if (!TextUtils.isEmpty(ssoToken)) {
            dialog.setSsoToken(ssoToken);
        }
        return dialog;
    }
}
