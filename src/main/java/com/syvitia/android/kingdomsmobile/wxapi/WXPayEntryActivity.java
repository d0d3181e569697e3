/*
 * Supplies the payment stub with an app ID read from the "wechat_app_id" string resource.
 */
package com.syvitia.android.kingdomsmobile.wxapi;

import com.garbelix.wrapper.sdk.general_payment.GPCWXPayEntryActivityStub;

public class WXPayEntryActivity extends GPCWXPayEntryActivityStub  {
    @Override
    public String appId() {
        String packageName = getBaseContext().getPackageName();
        // A missing resource gives id 0, which makes getString throw.
        int id = getBaseContext().getResources().getIdentifier("wechat_app_id", "string", packageName);
        return getApplicationContext().getResources().getString(id);
    }
}
