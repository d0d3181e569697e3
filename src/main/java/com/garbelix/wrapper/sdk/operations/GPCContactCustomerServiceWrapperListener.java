/*
 * A single callback that reports whether contacting customer service succeeded.
 */
package com.garbelix.wrapper.sdk.operations;

public interface GPCContactCustomerServiceWrapperListener {
    void onComplete(boolean success);
}
