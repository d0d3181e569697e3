/*
 * Gets a consume result along with the purchase asked for. Both clients pass null only when that
 * purchase was null.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;

public interface GPCPaymentClientConsumePurchaseListener {
    void onConsumeFinished(GPCWrapperException exception, GPCPaymentClientPurchase purchase);
}
