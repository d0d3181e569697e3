/*
 * A static facade over the OperationsSDK singleton that adapts its callbacks for wrapper-side
 * listeners. The prepare result becomes a wrapper GPCException rebuilt from its code and
 * situation, and the customer-service result becomes a success boolean. It also maps integer image
 * size codes to OPSImageSizeType.
 */
package com.garbelix.wrapper.sdk.operations;

import com.garbelix.operations.OPSOnPreparedListener;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.listener.ContactCustomerServiceListener;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.resourcestorage.OPSImageSizeType;
import com.garbelix.wrapper.sdk.error.utils.GPCWrapperExceptionUtils;
import com.garbelix.wrapper.util.LogUtils;
import com.unity3d.player.UnityPlayer;

/**
 * Holds no state; except for getOPSImageSizeType, each method reaches
 * OperationsSDK.sharedInstance().
 */
public class OperationsHelper {

    private static final String TAG = "OperationsHelper";

    public static void initWithConfig(String configJson,
                                      final GPCOperationsPreparedListener listener) {
        // A null listener makes the callback a no-op; otherwise only the error's code and
        // situation are carried into the wrapper exception.
        OperationsSDK.sharedInstance().initWithConfig(configJson, new OPSOnPreparedListener() {
            @Override
            public void onPrepared(GPCException error) {
                if (listener == null)
                    return;
                listener.onPrepared(GPCWrapperExceptionUtils.instantiatedGPCException(
                        error.getCode(), error.getSituation()));
            }
        });
    }

    public static void setProxy(OperationsCompatProxy proxy) {
        OperationsSDK.sharedInstance().setProxy(proxy);
    }

    public static void didReceiveLinkOneMessage(int linkOneType, String content) {
        OperationsSDK.sharedInstance().didReceiveLinkOneMessage(linkOneType, content);
    }

    public static void setNotificationsEnabledInGame(boolean notificationsEnabledInGame) {
        OperationsSDK.sharedInstance().setNotificationsEnabledInGame(notificationsEnabledInGame);
    }

    public static String getVersionName() {
        return OperationsSDK.sharedInstance().getVersionName();
    }

    public static void setIntentModel(boolean enable) {
        OperationsSDK.sharedInstance().setIntentModel(enable);
    }

    /**
     * Adds one key/value pair to the SDK's I18N table.
     */
    public static void add(String key, String value) {
        OperationsSDK.sharedInstance().getI18N().add(key, value);
    }

    /**
     * Codes 0 to 3 map to Original, Small, Medium and Large; any other value, such as -1 or 7,
     * matches no case and keeps the Original default.
     */
    public static OPSImageSizeType getOPSImageSizeType(int type) {
        LogUtils.d(TAG, "getOPSImageSizeType :" + type);
        OPSImageSizeType result = OPSImageSizeType.OPSImageSizeOriginal;
        switch (type) {
            case 0:
                result = OPSImageSizeType.OPSImageSizeOriginal;
                break;
            case 1:
                result = OPSImageSizeType.OPSImageSizeSmall;
                break;
            case 2:
                result = OPSImageSizeType.OPSImageSizeMedium;
                break;
            case 3:
                result = OPSImageSizeType.OPSImageSizeLarge;
                break;
        }
        return result;
    }

    public static void setSupportTSHSingleTask(boolean supportTSHSingleTask) {
        LogUtils.d(TAG, "setSupportTSHSingleTask :" + supportTSHSingleTask);
        OperationsSDK.sharedInstance().setSupportTSHSingleTask(supportTSHSingleTask);
    }

    public static void contactCustomerService(final GPCContactCustomerServiceWrapperListener contactCustomerServiceListener){
        // Launches from UnityPlayer.currentActivity; the listener receives true exactly when the
        // returned exception reports isNone(), and a null listener is ignored.
        OperationsSDK.sharedInstance().contactCustomerService(UnityPlayer.currentActivity, new ContactCustomerServiceListener() {
            @Override
            public void onComplete(GPCException e) {
                if (contactCustomerServiceListener != null) {
                    contactCustomerServiceListener.onComplete(e.isNone());
                }
            }
        });

    }
}
