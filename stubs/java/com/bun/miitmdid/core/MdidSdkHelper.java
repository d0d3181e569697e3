package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK (the device service is not rebuilt): the device is not supported
 * unless a test's own call gives an OAID; then the id is answered on another thread, a little
 * later, or during init when the test asks, as the real SDK may.
 */
public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_INFO_RESULT_DELAY = 1008614;
    private static String oaid;
    private static boolean answerDuringInit;

    /** Test hook: the OAID the device has, or null for an unsupported device. */
    public static void setOAID(String id) {
        setOAID(id, false);
    }

    /** Test hook: as above; answerDuringInit calls the listener before InitSdk returns. */
    public static void setOAID(String id, boolean answerDuringInit) {
        oaid = id;
        MdidSdkHelper.answerDuringInit = answerDuringInit;
    }

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final String id = oaid;
        if (id == null) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        if (answerDuringInit) {
            listener.OnSupport(true, () -> id);
            return INIT_INFO_RESULT_OK;
        }
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            listener.OnSupport(true, () -> id);
        }).start();
        return INIT_INFO_RESULT_DELAY;
    }
}
