/*
 * Gets product details. The Google client always passes a list; the Samsung client passes null
 * when its request could not start.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;

import java.util.List;

public interface GPCPaymentClientQuerySkuDetailsResponseListener {
    void onSkuDetailsResponse(GPCWrapperException exception, List<GPCPaymentClientSkuDetails> skuDetailsList);
}
