/*
 * Static factories that build a GPCWrapperException with a situation, and with a failure type when
 * one is given.
 */
package com.garbelix.wrapper.sdk.error.utils;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;

public class GPCWrapperExceptionUtils {
    /**
     * Without a failure type, it defaults to 0.
     */
    public static GPCWrapperException instantiatedGPCException(String code, String situation) {
        return instantiatedGPCException(code, situation, 0);
    }

    public static GPCWrapperException instantiatedGPCException(String code, String situation, int failureType) {
        return new GPCWrapperException(code, situation, failureType);
    }
}
