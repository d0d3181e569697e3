package com.garbelix.operations.utils;

import android.util.Log;

/**
 * The operations SDK's logging, over android.util.Log.
 */
public class LogUtils {
    /**
     * Logs at error level. The throwable may be null.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
