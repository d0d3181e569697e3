/*
 * Holds the small and large icon ids that didReceiveRemoteNotifications gives the live-chat
 * notification; both stay 0 until set.
 */
package com.garbelix.operations;

/**
 * The icons of the SDK's own notifications.
 */
public class OperationsSDKNotificationConfig {
    private int smallIcon;
    private int largeIcon;

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }
}
