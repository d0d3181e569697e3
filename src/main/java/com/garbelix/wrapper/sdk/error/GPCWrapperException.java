/*
 * Carries a wrapper error as a plain value rather than a Throwable: it is passed to listeners and
 * never thrown. A null or empty code means "no error", so success is reported as noneException().
 */
package com.garbelix.wrapper.sdk.error;

import android.text.TextUtils;

/**
 * The wrapper's error: a code, the situation it arose in and a failure type; no code means none.
 */
public class GPCWrapperException {
    private final String code;
    private final String situation;
    private final int failureType;

    public GPCWrapperException(String code, String situation, int failureType) {
        this.code = code;
        this.situation = situation;
        this.failureType = failureType;
    }

    /**
     * Builds an error from its code alone, with an empty situation and failure type 0.
     */
    public static GPCWrapperException exception(String code) {
        return new GPCWrapperException(code, "", 0);
    }

    public static GPCWrapperException noneException() {
        return new GPCWrapperException("", "", 0);
    }

    public String getCode() {
        return code;
    }

    public String getSituation() {
        return situation;
    }

    public int getFailureType() {
        return failureType;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an error built with a null code also
     * counts as none.
     */
    public boolean isNone() {
        return TextUtils.isEmpty(code);
    }
}
