/*
 * Firebase messaging service that sets up push notifications for the app. onCreate resolves icon
 * and title resource ids by name into fields. The handler returned by getGPCPushMessageHandler
 * hands those ids, a random notification id and an in-game flag to the base class. Incoming
 * messages are filtered by data key and passed to the base handling and to OperationsSDK, and new
 * tokens are forwarded to AppsFlyer for uninstall tracking.
 */
package com.garbelix.sdk.unity;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.wrapper.sdk.push.GPCFCMMessagingService;
import com.garbelix.wrapper.sdk.push.GPCPushMessageHandler;

import java.util.Random;

public class MyFirebaseMessagingService extends GPCFCMMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * These are filled in onCreate from drawable and string names; each is 0 when the resource is
     * absent, which onCreate only logs.
     */
    private int notificationSmallIconResourceId;
    private int notificationLargeIconResourceId;
    private int notificationTitleResourceId;
    /**
     * The flag is static so other code can toggle it, and the handler reads it each time
     * areNotificationsEnabledInGame is asked.
     */
    public static boolean pushInGameForQa = false;
    public final static String ACTION_TSH_NOTIFICATION = "ACTION_TSH_NOTIFICATION";

    public MyFirebaseMessagingService() {
        Log.e(TAG, "MyFirebaseMessagingService");
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "MyFirebaseMessagingService onCreate");
        String appPackageName = getBaseContext().getPackageName();
        Resources resources = getBaseContext().getResources();
        notificationSmallIconResourceId = resources.getIdentifier("notification_small_icon", "drawable", appPackageName);
        notificationLargeIconResourceId = resources.getIdentifier("notification_large_icon", "drawable", appPackageName);
        int id = resources.getIdentifier("gpc_sdk_app_name_key", "string", appPackageName);
        if (id == 0) {
            Log.e(TAG, "app name resource id no found!");
        }
        // The title takes two lookups: the string gpc_sdk_app_name_key holds the name of another
        // string resource, and that one supplies the title text.
        String appName = getApplicationContext().getResources().getString(id);
        notificationTitleResourceId = resources.getIdentifier(appName, "string", appPackageName);
        if (notificationLargeIconResourceId == 0) {
            Log.e(TAG, "notification large resource id no found!");
        }
        if (notificationSmallIconResourceId == 0) {
            Log.e(TAG, "notification small resource id no found!");
        }
        if (notificationTitleResourceId == 0) {
            Log.e(TAG, "notification title resource id no found!");
        }
    }


    @Override
    public void onNewToken(String token) {
        //update server AppsFlyerLib token
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Uninstall-tracking messages are dropped before both the base handling and OperationsSDK.
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            // ignore AppsFlyer uninstall tracking messages
            return;
        }
        // Live-chat messages skip the base notification handling but still reach OperationsSDK
        // below.
        if (!remoteMessage.getData().containsKey("m_livechat")) {
            super.onMessageReceived(remoteMessage);
        }

        // tsh notification
        OperationsSDKNotificationConfig config = new OperationsSDKNotificationConfig();
        // Every message not dropped above is also given to OperationsSDK with the same small and
        // large icon ids.
        config.setSmallIcon(notificationSmallIconResourceId);
        config.setLargeIcon(notificationLargeIconResourceId);
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(getApplication(), remoteMessage.getData(), config);
    }

    @Override
    protected GPCPushMessageHandler getGPCPushMessageHandler() {
        return new GPCPushMessageHandler(getApplicationContext()) {

            // Ids are drawn from 0 to 49999 with a new Random per call, so separate notifications
            // usually get distinct ids, though two can match.
            private int randomIntValue() {
                Random random = new Random();
                int uniqueNotificationId = random.nextInt(50000);
                Log.i(TAG, "randomIntValue:" + uniqueNotificationId);
                return uniqueNotificationId;
            }

            @Override
            protected String notificationTitle() {
                // The title is read on each call from the id resolved in onCreate.
                return MyFirebaseMessagingService.this.getApplicationContext()
                        .getResources()
                        .getString(MyFirebaseMessagingService.this.notificationTitleResourceId);
            }

            @Override
            protected int notificationLargeIcon() {
                return MyFirebaseMessagingService.this.notificationLargeIconResourceId;
            }

            @Override
            protected int notificationSmallIcon() {
                return MyFirebaseMessagingService.this.notificationSmallIconResourceId;
            }

            @Override
            protected int notificationId() {
                return randomIntValue();
            }

            @Override
            protected boolean areNotificationsEnabledInGame() {
                return pushInGameForQa;
            }

            @Override
            protected boolean generateNotification(Context context, String title, String message, String collapseKey, Class<?> recieverClass) {
                return super.generateNotification(context, title, message, collapseKey, recieverClass);
            }
        };
    }
}
