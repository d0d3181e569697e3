package com.garbelix.wrapper.sdk.push;

import android.content.Context;
import android.content.Intent;

/**
 * Hands the message of a tapped push notification once to the listener the game registered.
 */
public class GPCMessageMarker {
    /** Extra under which a notification of this SDK carries its message. */
    public static final String EXTRA_PUSH_MESSAGE = "gpc_push_message";

    public interface OnMessageOpenedListener {
        void onMessageOpened(String message);
    }

    private static OnMessageOpenedListener listener;

    public static void setOnMessageOpenedListener(OnMessageOpenedListener messageOpenedListener) {
        listener = messageOpenedListener;
    }

    public static void openMessage(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PUSH_MESSAGE)) {
            return;
        }
        String message = intent.getStringExtra(EXTRA_PUSH_MESSAGE);
        // Removed so that the next resume with the same intent does not hand it on again.
        intent.removeExtra(EXTRA_PUSH_MESSAGE);
        if (listener != null) {
            listener.onMessageOpened(message);
        }
    }
}
