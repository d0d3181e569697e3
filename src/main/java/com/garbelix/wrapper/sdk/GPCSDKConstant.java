/*
 * Lists four payment types, one per store, as a nested enum.
 */
package com.garbelix.wrapper.sdk;

public class GPCSDKConstant {
    public enum PaymentType {
        GOOGLE_PLAY,
        BAZAAR,
        HUAWEI,
        SAMSUNG
    }
}
