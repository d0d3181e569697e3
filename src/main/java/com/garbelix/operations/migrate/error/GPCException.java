package com.garbelix.operations.migrate.error;

import android.text.TextUtils;

/**
 * An operations SDK error: a code and the situation it arose in; no code means no error.
 */
public class GPCException {
    private final String code;
    private final String situation;

    public GPCException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    /**
     * Gives a new instance on each call, so test with isNone(), not by identity.
     */
    public static GPCException none() {
        return new GPCException("", "");
    }

    public String getCode() {
        return code;
    }

    public String getSituation() {
        return situation;
    }

    /**
     * A null code counts as no error, just as an empty one does.
     */
    public boolean isNone() {
        return TextUtils.isEmpty(code);
    }
}
