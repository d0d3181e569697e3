/*
 * Picks one store billing client (Samsung, Huawei or Google Billing) from a payment type and
 * forwards each IGPCPaymentClient call to it unchanged. The client is kept in a static field, so
 * all proxy instances share it: building a new proxy can swap the client that older proxies
 * forward to, and destroy on any proxy clears it for all of them. While the field is null, init,
 * queryPurchases, acknowledgePurchase, consume and querySkuDetails return without calling their
 * listener, and onActivityResult returns false. Only purchaseFlow reports the missing client. A
 * proxy must be built again after destroy before calls do anything.
 */
package com.garbelix.wrapper.sdk.payment.flow.client;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.flow.client.google.GoogleBillingPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.huawei.HuaweiPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientAcknowledgePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientConsumePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientInitializeListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientPurchasedListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.samsung.SamsungPaymentClient;
import com.garbelix.wrapper.util.LogUtils;

import java.util.List;

@SuppressWarnings("unused")
public class GPCPaymentClientProxy implements IGPCPaymentClient {
    private static final String TAG = "GPCPaymentClientProxy";
    /**
     * Null before the first proxy is built and after destroy. Each constructor leaves it non-null.
     */
    private static IGPCPaymentClient paymentClient = null;

    /**
     * Samsung always gets a fresh client. Huawei and Google reuse an existing client of their own
     * store and replace one of another store.
     */
    public GPCPaymentClientProxy(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        // Any type other than SAMSUNG or HUAWEI, including BAZAAR or a null type, falls to the
        // Google branch.
        if (paymentType == GPCSDKConstant.PaymentType.SAMSUNG) {
            // A new Samsung client is made even when the current client is already a Samsung one,
            // so the old instance is no longer referenced from here.
            paymentClient = new SamsungPaymentClient(activity);
        } else if (paymentType == GPCSDKConstant.PaymentType.HUAWEI) {
            // instanceof is false for null, so the first proxy of this type always creates the
            // client.
            if (!(paymentClient instanceof HuaweiPaymentClient)) {
                paymentClient = new HuaweiPaymentClient(activity);
            }
        } else {
            if (!(paymentClient instanceof GoogleBillingPaymentClient)) {
                paymentClient = new GoogleBillingPaymentClient(activity);
            }
        }
    }

    /**
     * Maps the int code to a PaymentType and then picks a client. For example, 2 matches no case,
     * stays GOOGLE_PLAY, and gets a Google client, or keeps the existing Google one.
     */
    public GPCPaymentClientProxy(Activity activity, int paymentType) {
        LogUtils.i(TAG, "GPCPaymentClientProxy-paymentType:" + paymentType);
        // This default covers every int that has no case below.
        GPCSDKConstant.PaymentType payment = GPCSDKConstant.PaymentType.GOOGLE_PLAY;

        // 1: Bazaar, 3: Huawei, 4: Samsung, 其余为 Google Play
        switch (paymentType) {
            case 1:
                payment = GPCSDKConstant.PaymentType.BAZAAR;
                break;
            case 4:
                payment = GPCSDKConstant.PaymentType.SAMSUNG;
                break;
            case 3:
                payment = GPCSDKConstant.PaymentType.HUAWEI;
                break;
            default:
                break;
        }

        // Unlike the other constructor, this one also replaces an existing Huawei client. Only the
        // Google path reuses one, and only a Google client.
        if (payment == GPCSDKConstant.PaymentType.SAMSUNG) {
            paymentClient = new SamsungPaymentClient(activity);
        } else if (payment == GPCSDKConstant.PaymentType.HUAWEI) {
            paymentClient = new HuaweiPaymentClient(activity);
        } else if (!(paymentClient instanceof GoogleBillingPaymentClient)) {
            paymentClient = new GoogleBillingPaymentClient(activity);
        }
    }

    @Override
    public void init(GPCPaymentClientInitializeListener initializeListener) {
        // With no client, the listener is never called, so a caller waiting on init gets no
        // callback.
        if (paymentClient == null) {
            return;
        }
        paymentClient.init(initializeListener);
    }

    @Override
    public void purchaseFlow(String developerPayload, String inAppSkuId, String oldSkuId, String oldSkuPurchaseToken, String acceptableOldSkuIds, int prorationMode, String userId, String userData, String gpcUserId, GPCPaymentClientPurchasedListener purchasedListener) {
        // Purchase is the only method that reports a missing client, with
        // PurchaseResult.HAS_NOT_INSTANCE_CLIENT. purchasedListener must be non-null here.
        if (paymentClient == null) {
            // The code string is String.valueOf(-5), that is "-5", and the purchase argument is
            // null.
            purchasedListener.onPurchased(GPCWrapperException.exception(String.valueOf(PurchaseResult.HAS_NOT_INSTANCE_CLIENT)), null);
            return;
        }
        paymentClient.purchaseFlow(developerPayload, inAppSkuId, oldSkuId, oldSkuPurchaseToken, acceptableOldSkuIds, prorationMode, userId, userData, gpcUserId, purchasedListener);
    }

    @Override
    public void queryPurchases(GPCPaymentClientQueryPurchasesListener queryPurchasesListener) {
        if (paymentClient == null) {
            return;
        }
        paymentClient.queryPurchases(queryPurchasesListener);
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase clientPurchase, String userId, GPCPaymentClientAcknowledgePurchaseListener acknowledgePurchaseListener) {
        if (paymentClient == null) {
            return;
        }
        paymentClient.acknowledgePurchase(clientPurchase, userId, acknowledgePurchaseListener);
    }

    @Override
    public void consume(GPCPaymentClientPurchase clientPurchase, String userId, GPCPaymentClientConsumePurchaseListener consumePurchaseListener) {
        if (paymentClient == null) {
            return;
        }
        paymentClient.consume(clientPurchase, userId, consumePurchaseListener);
    }

    @Override
    public void querySkuDetails(List<String> inAppSkuIds, List<String> subsSkuIds, GPCPaymentClientQuerySkuDetailsResponseListener querySkuDetailsResponseListener) {
        if (paymentClient == null) {
            return;
        }
        paymentClient.querySkuDetails(inAppSkuIds, subsSkuIds, querySkuDetailsResponseListener);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False means the activity result was not handled here.
        if (paymentClient == null) {
            return false;
        }
        return paymentClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        // The field is static, so this also disables every other proxy instance. A second call
        // finds null and does nothing.
        if (paymentClient != null) {
            paymentClient.destroy();
            paymentClient = null;
        }
    }

    /**
     * Returns the shared client, which may have been installed by a different proxy, or null
     * before any construction or after destroy.
     */
    public IGPCPaymentClient getPaymentClient() {
        return paymentClient;
    }
}
