package com.garbelix.wrapper.sdk.payment.flow.client.huawei;

import android.text.TextUtils;

public class HuaweiPaymentHelper {
    /**
     * Huawei's price type of a purchase flow type: "inapp" 0, anything else (subscriptions) 2, as
     * the client's queries map them.
     */
    public static int purchaseFlowTypeToHuaweiPriceType(String purchaseFlowType) {
        // The comparison is case-sensitive and accepts null, so "INAPP" or null gives 2.
        return TextUtils.equals(purchaseFlowType, "inapp") ? 0 : 2;
    }
}
