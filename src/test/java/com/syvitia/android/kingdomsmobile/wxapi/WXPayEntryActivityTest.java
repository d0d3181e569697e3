/*
 * Launches WXPayEntryActivity twice with intents shaped like WeChat pay responses. Only the
 * pay-type response should reach the listener set on GPCWXPayEntryActivityStub. The test also
 * checks the app id the activity reports and that both activities finish after handling their
 * intent.
 */
package com.syvitia.android.kingdomsmobile.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garbelix.wrapper.sdk.general_payment.GPCWXPayEntryActivityStub;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Puts the type, error code and message under BaseResp's own extra keys.
     */
    private static Intent payResult(int type, int errCode, String errStr) {
        return new Intent().putExtra(BaseResp.KEY_TYPE, type).putExtra(BaseResp.KEY_ERR_CODE, errCode)
                .putExtra(BaseResp.KEY_ERR_STR, errStr);
    }

    @Test
    public void payResponseGoesOnceToTheGameAndTheActivityFinishes() {
        List<String> heard = new ArrayList<>();
        GPCWXPayEntryActivityStub.setPayResultListener((errCode, errStr) -> heard.add(errCode + ":" + errStr));
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class,
                payResult(ConstantsAPI.COMMAND_PAY_BY_WX, -2, "cancelled")).setup().get();
        // Type 1 is not COMMAND_PAY_BY_WX, and the assertion below expects this response not to be
        // passed on.
        WXPayEntryActivity other = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(1, 0, "")).setup().get();
        assertEquals(List.of("-2:cancelled"), heard);
        assertEquals("placeholder-wechat-app-id", paid.appId());
        assertTrue(paid.isFinishing() && other.isFinishing());
    }
}
