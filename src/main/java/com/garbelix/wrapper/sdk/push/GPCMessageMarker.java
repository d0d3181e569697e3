package com.garbelix.wrapper.sdk.push;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the message of a tapped push notification once to the listener the game registered, or to
 * the next one it registers when none is set yet.
 */
public class GPCMessageMarker {
    /** Extra under which a notification of this SDK carries its message. */
    public static final String EXTRA_PUSH_MESSAGE = "gpc_push_message";

    public interface OnMessageOpenedListener {
        void onMessageOpened(String message);
    }

    private static OnMessageOpenedListener listener;
    /** Messages opened while no listener was set, e.g. on a cold start before the game's scripts ran. */
    private static final List<String> pendingMessages = new ArrayList<>();

    public static synchronized void setOnMessageOpenedListener(OnMessageOpenedListener messageOpenedListener) {
        listener = messageOpenedListener;
        // Delivers queued messages oldest first. The listener is read again on every turn, so
        // clearing it from inside a callback leaves the rest queued.
        while (listener != null && !pendingMessages.isEmpty()) {
            listener.onMessageOpened(pendingMessages.remove(0));
        }
    }

    public static synchronized void openMessage(Context context, Intent intent) {
        // Only intents that carry the extra are handled. Any other intent, or a null one, changes
        // nothing.
        if (intent == null || !intent.hasExtra(EXTRA_PUSH_MESSAGE)) {
            return;
        }
        String message = intent.getStringExtra(EXTRA_PUSH_MESSAGE);
        // Removed so that the next resume with the same intent does not hand it on again.
        intent.removeExtra(EXTRA_PUSH_MESSAGE);
        // A message is handed on at most once: to the current listener now, or from the queue by
        // the next setOnMessageOpenedListener.
        if (listener != null) {
            listener.onMessageOpened(message);
        } else {
            // The queue keeps arrival order, has no bound, and is drained only when a non-null
            // listener is set.
            pendingMessages.add(message);
        }
    }
}
