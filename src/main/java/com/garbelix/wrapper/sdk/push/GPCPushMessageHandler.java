/*
 * Turns a push message's data map into a posted notification, unless the app is in the foreground
 * and the subclass has not turned on in-game notifications. handleMessage picks the title (the
 * message's own, else the subclass's), finds the launcher activity class, and passes both to
 * generateNotification. generateNotification builds the tap intent, with the body under
 * GPCMessageMarker's extra, and calls the static postNotification. The subclass supplies the
 * title, icons and notification id. The collapse key becomes the notification tag, so a later
 * message with the same key replaces the one already shown.
 */
package com.garbelix.wrapper.sdk.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.garbelix.operations.utils.PackageHelperKt;
import com.garbelix.wrapper.util.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * Turns a push message into a notification that opens the game's launcher activity; the game
 * gives the title, icons and id.
 */
public abstract class GPCPushMessageHandler {
    private static final String TAG = "GPCPushMessageHandler";
    /** Data keys of a push message. */
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_COLLAPSE = "collapse_key";
    /**
     * One channel id for every notification. On Android O and later the channel is created again
     * on each post, named after the app.
     */
    private static final String CHANNEL_ID = "gpc_push";

    private final Context context;

    public GPCPushMessageHandler(Context context) {
        this.context = context;
    }

    protected abstract String notificationTitle();

    protected abstract int notificationLargeIcon();

    protected abstract int notificationSmallIcon();

    protected abstract int notificationId();

    /**
     * Defaults to false, so generateNotification drops a message while the app is in front.
     * Override to return true to notify during play as well.
     */
    protected boolean areNotificationsEnabledInGame() {
        return false;
    }

    public void handleMessage(Map<String, String> data) {
        String title = data.get(KEY_TITLE);
        // A missing or empty title in the data falls back to the subclass's fixed title.
        if (TextUtils.isEmpty(title)) {
            title = notificationTitle();
        }
        // Null when the package has no launcher activity. The dereference below then throws, the
        // catch logs it, and the message is dropped without a notification; a failing
        // Class.forName ends the same way.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            generateNotification(context, title, data.get(KEY_BODY), data.get(KEY_COLLAPSE),
                    Class.forName(launch.getComponent().getClassName()));
        } catch (Exception e) {
            LogUtils.e(TAG, "no launcher activity", e);
        }
    }

    /**
     * Posts the notification; returns false when it is not shown because the game is in front.
     */
    protected boolean generateNotification(Context context, String title, String message, String collapseKey, Class<?> recieverClass) {
        if (!areNotificationsEnabledInGame() && isAppInForeground(context)) {
            return false;
        }
        // The body goes under the extra that GPCMessageMarker.openMessage reads. SINGLE_TOP hands
        // the intent to a launcher activity already on top instead of stacking a new one.
        Intent intent = new Intent(context, recieverClass)
                .putExtra(GPCMessageMarker.EXTRA_PUSH_MESSAGE, message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        postNotification(context, collapseKey, notificationId(), title, message,
                notificationSmallIcon(), notificationLargeIcon(), intent);
        return true;
    }

    public static void postNotification(Context context, String tag, int id, String title, String message,
                                        int smallIcon, int largeIcon, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, PackageHelperKt.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id is also the request code. FLAG_UPDATE_CURRENT overwrites the extras
        // of an existing PendingIntent with that code, so a tap carries the newest message body,
        // not an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Tag plus id identify the notification. A null collapse key leaves the id alone as the
        // key, so messages without one replace each other.
        manager.notify(tag, id, builder.build());
    }

    /**
     * Whether this app's process is in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process matches by pid or by a name equal to the package name. Only
                // IMPORTANCE_FOREGROUND counts, and a null process list also yields false.
                if ((process.pid == Process.myPid() || context.getPackageName().equals(process.processName))
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
