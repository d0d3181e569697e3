/*
 * Called with a none exception when the store client is ready, or with the setup error otherwise.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;

public interface GPCPaymentClientInitializeListener {
    void onInitialized(GPCWrapperException exception);
}
