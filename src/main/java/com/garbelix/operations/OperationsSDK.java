/*
 * Singleton entry point of the operations SDK, and initWithConfig must run first. It stores the
 * server URL and game id in OperationsURL, and contactCustomerService refuses to open the TSH
 * dialog while that URL is empty. The game supplies the SSO token through the proxy and forwards
 * LinkOne messages to the shared TSH dialog. It also passes push data to
 * didReceiveRemoteNotifications, which posts a live-chat notification whose launch intent is
 * shaped by the flags set here.
 */
package com.garbelix.operations;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.i18n.I18N;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.listener.ContactCustomerServiceListener;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.sdk.BuildConfig;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.OperationsURL;
import com.garbelix.operations.utils.PackageHelperKt;
import com.garbelix.sdk.unity.MyFirebaseMessagingService;
import com.garbelix.tsh.base.TSHybridDialog;
import com.garbelix.tsh.base.TSHybridDialogSingleton;
import com.garbelix.wrapper.sdk.push.GPCPushMessageHandler;

import org.json.JSONObject;

import java.util.Map;

/**
 * The operations SDK: its config, what it asks the game for, its text table, the customer-service
 * page and the live-chat notification.
 */
public class OperationsSDK {
    /** Config keys: the operations server's base URL and the game id. */
    public static final String CONFIG_SERVER_URL = "server_url";
    public static final String CONFIG_GAME_ID = "game_id";
    /** Data key that marks a push message as a live-chat one. */
    public static final String LIVE_CHAT_MESSAGE_KEY = "m_livechat";
    /**
     * Every live-chat notification is posted with this one id and the LIVE_CHAT_MESSAGE_KEY tag.
     */
    private static final int LIVE_CHAT_NOTIFICATION_ID = 0x7503;

    private static final OperationsSDK INSTANCE = new OperationsSDK();

    private final I18N i18n = new I18N();
    private OperationsCompatProxy proxy;
    /**
     * False by default, and a live-chat push is then dropped while isAppInForeground returns true.
     */
    private boolean notificationsEnabledInGame;
    /**
     * When true the launch intent carries ACTION_TSH_NOTIFICATION, which
     * TSHybridDialog.onNewIntent answers by reopening the customer-service page.
     */
    private boolean intentModel;
    /**
     * When true the launch intent also gets SINGLE_TOP and CLEAR_TOP, so an existing launch
     * activity is brought back rather than stacked again; otherwise only NEW_TASK is set.
     */
    private boolean supportTSHSingleTask;

    public static OperationsSDK sharedInstance() {
        return INSTANCE;
    }

    /**
     * Unparsable JSON and a missing or empty server_url both yield CONFIG_ILLEGAL and leave
     * OperationsURL as it was. A missing game_id is stored as an empty string, and the listener,
     * if any, runs on the calling thread.
     */
    public void initWithConfig(String configJson, OPSOnPreparedListener listener) {
        GPCException result = GPCException.none();
        try {
            JSONObject config = new JSONObject(configJson);
            String serverUrl = config.optString(CONFIG_SERVER_URL);
            if (TextUtils.isEmpty(serverUrl)) {
                result = new GPCException(Constant.Init.CONFIG_ILLEGAL, "initWithConfig");
            } else {
                OperationsURL.setOperationsBaseUrl(serverUrl);
                OperationsURL.setOperationsGameId(config.optString(CONFIG_GAME_ID));
            }
        } catch (Exception e) {
            result = new GPCException(Constant.Init.CONFIG_ILLEGAL, "initWithConfig");
        }
        if (listener != null) {
            listener.onPrepared(result);
        }
    }

    public void setProxy(OperationsCompatProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Forwarded as is; the dialog drops it unless its page is showing.
     */
    public void didReceiveLinkOneMessage(int linkOneType, String content) {
        TSHybridDialogSingleton.INSTANCE.get().sendLinkOneMessage(linkOneType, content);
    }

    public void setNotificationsEnabledInGame(boolean notificationsEnabledInGame) {
        this.notificationsEnabledInGame = notificationsEnabledInGame;
    }

    public String getVersionName() {
        return BuildConfig.SDK_VERSION_NAME;
    }

    public void setIntentModel(boolean intentModel) {
        this.intentModel = intentModel;
    }

    public I18N getI18N() {
        return i18n;
    }

    public void setSupportTSHSingleTask(boolean supportTSHSingleTask) {
        this.supportTSHSingleTask = supportTSHSingleTask;
    }

    /**
     * Opens the customer-service page with the SSO token the game gives.
     */
    public void contactCustomerService(Activity activity, ContactCustomerServiceListener listener) {
        // Checked first, because an empty base URL means initWithConfig never succeeded, so no
        // token is asked for.
        if (TextUtils.isEmpty(OperationsURL.getOperationsBaseUrl())) {
            listener.onComplete(new GPCException(Constant.ContactCustomerService.SERVER_DATA_ILLEGAL, "contactCustomerService"));
            return;
        }
        // No proxy and an empty token both give WEB_SSOTOKEN_ILLEGAL.
        String ssoToken = proxy == null ? null : proxy.getSSOToken();
        if (TextUtils.isEmpty(ssoToken)) {
            listener.onComplete(new GPCException(Constant.ContactCustomerService.WEB_SSOTOKEN_ILLEGAL, "contactCustomerService"));
            return;
        }
        TSHybridDialog dialog = TSHybridDialogSingleton.INSTANCE.get();
        dialog.setUrl(OperationsURL.customerServiceURL());
        dialog.setSsoToken(ssoToken);
        dialog.show(activity);
        // Success means the dialog was shown, not that the page loaded.
        listener.onComplete(GPCException.none());
    }

    /**
     * Shows the live-chat notification of a live-chat message; other messages are left alone.
     */
    public void didReceiveRemoteNotifications(Application application, Map<String, String> data, OperationsSDKNotificationConfig config) {
        if (data == null || !data.containsKey(LIVE_CHAT_MESSAGE_KEY)) {
            return;
        }
        // With in-game notifications off, the push is dropped only while the app is in the
        // foreground.
        if (!notificationsEnabledInGame && GPCPushMessageHandler.isAppInForeground(application)) {
            return;
        }
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // No launch activity for this package means no notification.
        if (intent == null) {
            return;
        }
        if (intentModel) {
            intent.setAction(MyFirebaseMessagingService.ACTION_TSH_NOTIFICATION);
        }
        intent.addFlags(supportTSHSingleTask
                ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                : Intent.FLAG_ACTIVITY_NEW_TASK);
        // An absent or empty title falls back to the app name, and the body is passed as found;
        // config must be non-null here.
        String title = data.get(GPCPushMessageHandler.KEY_TITLE);
        GPCPushMessageHandler.postNotification(application, LIVE_CHAT_MESSAGE_KEY, LIVE_CHAT_NOTIFICATION_ID,
                TextUtils.isEmpty(title) ? PackageHelperKt.getAppName(application) : title,
                data.get(GPCPushMessageHandler.KEY_BODY), config.getSmallIcon(), config.getLargeIcon(), intent);
    }
}
