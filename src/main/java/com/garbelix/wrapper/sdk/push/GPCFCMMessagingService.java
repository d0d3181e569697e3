package com.garbelix.wrapper.sdk.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The SDK's push service: every message is shown through the game's push message handler.
 */
public abstract class GPCFCMMessagingService extends FirebaseMessagingService {

    /**
     * Called once for each received message; the returned handler decides whether the message
     * becomes a notification.
     */
    protected abstract GPCPushMessageHandler getGPCPushMessageHandler();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        getGPCPushMessageHandler().handleMessage(remoteMessage.getData());
    }
}
