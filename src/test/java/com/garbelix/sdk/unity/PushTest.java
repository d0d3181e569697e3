/*
 * Drives the push service's message handling under Robolectric and checks the notifications it
 * posts: their title, channel, icon and tap intent, and what happens when a tap reaches the game
 * activity. Every test starts from a service built in setUp, with the game reported as in the
 * background. Tests reach the other branches by flipping the process importance, the static QA
 * flag or the OperationsSDK settings. Those settings live on shared singletons and static fields,
 * so tearDown sets each one back to false or null.
 */
package com.garbelix.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.bravetix.streamingasset.MainActivity;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.wrapper.sdk.operations.OperationsHelper;
import com.garbelix.wrapper.sdk.push.GPCMessageMarker;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.melmerio.android.R;
import com.melmerio.android.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        // setupService also runs onCreate, so whatever the service prepares there is ready before
        // the first onMessageReceived call.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Background is the default, so a plain message gets posted; tests that need the in-game
        // branch call setGameInFront(true) themselves.
        setGameInFront(false);
    }

    @After
    public void tearDown() {
        // Each of these values outlives a test on a singleton or static field; a test that turned
        // one on would otherwise change the branch the next test takes.
        OperationsSDK.sharedInstance().setNotificationsEnabledInGame(false);
        OperationsSDK.sharedInstance().setIntentModel(false);
        OperationsSDK.sharedInstance().setSupportTSHSingleTask(false);
        MyFirebaseMessagingService.pushInGameForQa = false;
        OperationsHelper.setProxy(null);
        TestHost.dismissDialogs();
    }

    private void setGameInFront(boolean front) {
        // The shadow process list gets exactly one entry, this app's own package and pid, so the
        // importance set below is the only state the ActivityManager reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED stands for a backgrounded game, IMPORTANCE_FOREGROUND for a game in
        // front.
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns what the service posted through the shadow NotificationManager; the tests read
        // index 0 when they expect a single notification.
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Builds a data-only message from alternating key and value arguments, e.g. message("title",
     * "News", "body", "Gift waiting") gives {title=News, body=Gift waiting}. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    private static RemoteMessage message(String... keyValues) {
        Map<String, String> data = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void untitledMessageTakesTheTitleAndIconsFoundOnCreate() {
        // The data has no title key, so the "Security" title asserted below is the service's
        // fallback, not message data.
        service.onMessageReceived(message("body", "Hi"));
        Notification shown = notifications().get(0);
        assertEquals("Security", shadowOf(shown).getContentTitle().toString());
        assertEquals(R.drawable.notification_small_icon, shown.getSmallIcon().getResId());
    }

    @Test
    public void tappingTheNotificationHandsTheMessageOnceToTheGame() {
        service.onMessageReceived(message("title", "News", "body", "Gift waiting"));
        Notification shown = notifications().get(0);
        assertEquals("News", shadowOf(shown).getContentTitle().toString());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The data title changes the notification text, but the channel still carries the
        // "Security" name.
        assertEquals("Security", manager.getNotificationChannel(shown.getChannelId()).getName().toString());
        // getSavedIntent exposes the Intent wrapped in the PendingIntent; it must name
        // MainActivity for a tap to reach the game.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A cold start: the game's scripts set their listener after the first resume.
        GPCMessageMarker.setOnMessageOpenedListener(null);
        // setup() runs create, start and resume with the tap intent while no listener is set; the
        // later assertion shows the body is held, not dropped.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, tap).setup();
        List<String> opened = new ArrayList<>();
        GPCMessageMarker.setOnMessageOpenedListener(opened::add);
        // This resume finds the listener and hands over the held body.
        game.pause().resume();
        // Registering again must not replay it: opened still holds exactly one entry, which is the
        // "once" the test name checks.
        GPCMessageMarker.setOnMessageOpenedListener(opened::add);
        assertEquals(List.of("Gift waiting"), opened);
    }

    @Test
    public void nothingIsShownWhileTheGameIsInFrontUnlessEnabled() {
        setGameInFront(true);
        service.onMessageReceived(message("body", "Hi"));
        // With the game in front, the default path posts nothing.
        assertTrue(notifications().isEmpty());
        // The static QA switch alone lets the same message through while the game is in front.
        MyFirebaseMessagingService.pushInGameForQa = true;
        service.onMessageReceived(message("body", "Hi"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void uninstallTrackingShowsNothingAndLiveChatOnlyItsOwnNotification() {
        // The uninstall-tracking key wins even over m_livechat, so nothing is posted.
        service.onMessageReceived(message("af-uinstall-tracking", "true", "m_livechat", "1", "body", "x"));
        assertTrue(notifications().isEmpty());
        service.onMessageReceived(message("m_livechat", "1", "body", "Agent replied"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, notifications().size());
        // The live chat notification is the one active entry, posted under the tag "m_livechat".
        assertEquals("m_livechat", manager.getActiveNotifications()[0].getTag());
    }

    @Test
    public void liveChatNotificationFollowsTheSdkSettings() {
        setGameInFront(true);
        service.onMessageReceived(message("m_livechat", "1", "body", "Agent replied"));
        // In front, live chat is suppressed while the SDK's in-game switch is off.
        assertTrue(notifications().isEmpty());
        OperationsSDK.sharedInstance().setNotificationsEnabledInGame(true);
        // With the intent model and single-task support on, the tap intent carries
        // ACTION_TSH_NOTIFICATION, and its flags include FLAG_ACTIVITY_SINGLE_TOP, which is
        // checked below with a bit mask.
        OperationsSDK.sharedInstance().setIntentModel(true);
        OperationsSDK.sharedInstance().setSupportTSHSingleTask(true);
        service.onMessageReceived(message("m_livechat", "1", "body", "Agent replied"));
        Notification shown = notifications().get(0);
        assertEquals(R.drawable.notification_small_icon, shown.getSmallIcon().getResId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MyFirebaseMessagingService.ACTION_TSH_NOTIFICATION, tap.getAction());
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void tappingALiveChatNotificationOpensTheCustomerServicePageWithTheCurrentToken() {
        // The server_url and game_id given here are the parts the expected page address at the end
        // is built from.
        OperationsHelper.initWithConfig("{\"server_url\":\"http://127.0.0.1:9\",\"game_id\":\"g7\"}", null);
        OperationsSDK.sharedInstance().setIntentModel(true);
        ActivityController<MainActivity> game = TestHost.startGame();
        service.onMessageReceived(message("m_livechat", "1", "body", "Agent replied"));
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        // The token proxy is installed only after the notification was built, so sso-now in the
        // loaded URL shows the token is read when the tap is handled.
        OperationsHelper.setProxy(() -> "sso-now");
        // newIntent delivers the tap to the game that is already running; the next assertion
        // checks that the activity's current intent now carries the tap action.
        game.newIntent(tap);
        assertEquals(tap.getAction(), game.get().getIntent().getAction());
        // The page opens in a dialog whose content root holds the CommonWebViewLayout as its first
        // child. The URL is server_url + /tsh/index?game_id=g7&sso_token=sso-now.
        FrameLayout content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("http://127.0.0.1:9/tsh/index?game_id=g7&sso_token=sso-now",
                shadowOf(((CommonWebViewLayout) content.getChildAt(0)).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void newTokenGoesToAppsFlyer() {
        // A refreshed push token goes to AppsFlyer as its uninstall-tracking token.
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", AppsFlyerLib.getInstance().getUninstallToken());
    }
}
