/*
 * Gets owned purchases. The Google client always passes a list; the Samsung client passes null
 * when its query could not start.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;

import java.util.List;

public interface GPCPaymentClientQueryPurchasesListener {
    void onQueryPurchasesFinished(GPCWrapperException exception, List<GPCPaymentClientPurchase> purchases);
}
