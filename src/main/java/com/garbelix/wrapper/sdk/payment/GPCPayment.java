package com.garbelix.wrapper.sdk.payment;

public class GPCPayment {
    /** The step of the payment flow that failed. */
    public enum GPCPurchaseFailureType {
        /**
         * Its ordinal is sent as the failure type, so reordering the values changes that number.
         */
        IAB_SETUP
    }
}
