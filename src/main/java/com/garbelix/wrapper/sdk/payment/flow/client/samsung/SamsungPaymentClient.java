/*
 * Wraps Samsung's IapHelper behind the wrapper's payment client calls. Each Samsung call returns
 * whether it started. If it did, the result comes through its callback; if not, the listener is
 * told at once with that operation's running-error code. Purchases and owned items become
 * GPCPaymentClientPurchase with the Samsung purchase id as the token, which consume later sends
 * back. init and acknowledgePurchase make no Samsung call and report success straight away.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.samsung;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.wrapper.sdk.payment.error.GPCPaymentErrorCode;
import com.garbelix.wrapper.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.PurchaseResult;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientAcknowledgePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientConsumePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientInitializeListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientPurchasedListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQuerySkuDetailsResponseListener;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * IGPCPaymentClient over Samsung In-App Purchase. Samsung runs one operation at a time; a call
 * while another runs gets the "another operation running" code of that call.
 */
public class SamsungPaymentClient implements IGPCPaymentClient {
    private final IapHelper iapHelper;

    public SamsungPaymentClient(Activity activity) {
        iapHelper = IapHelper.getInstance(activity);
        // Every instance sets production mode right after getting the helper, before any call is
        // made.
        iapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
    }

    @Override
    public void init(GPCPaymentClientInitializeListener initializeListener) {
        // Nothing has to connect, so success is reported synchronously. A null listener is simply
        // skipped.
        if (initializeListener != null) {
            initializeListener.onInitialized(GPCWrapperException.noneException());
        }
    }

    /**
     * The developer payload goes to Samsung as the pass-through value and must come back with the
     * purchase.
     */
    @Override
    public void purchaseFlow(final String developerPayload, String inAppSkuId, String oldSkuId, String oldSkuPurchaseToken,
                             String acceptableOldSkuIds, int prorationMode, String userId, String userData,
                             String gpcUserId, final GPCPaymentClientPurchasedListener purchasedListener) {
        // The payload is sent as Samsung's pass-through value. The callback checks it against the
        // value returned with the purchase.
        boolean started = iapHelper.startPayment(inAppSkuId, developerPayload, (errorVo, purchaseVo) -> {
            // No error but a null purchase is neither success nor cancel, so it falls to the FAIL
            // branch.
            if (errorVo.getErrorCode() == HelperDefine.IAP_ERROR_NONE && purchaseVo != null) {
                // TextUtils.equals treats two nulls as equal, so a null payload passes when
                // Samsung returns null too. A mismatch reports an error and delivers no purchase.
                if (!TextUtils.equals(developerPayload, purchaseVo.getPassThroughParam())) {
                    purchasedListener.onPurchased(GPCWrapperException.exception(
                            GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_PASSTHROUGH_VALUE_LOST), null);
                } else {
                    purchasedListener.onPurchased(GPCWrapperException.noneException(),
                            Collections.singletonList(new GPCPaymentClientPurchase(purchaseVo)));
                }
            } else if (errorVo.getErrorCode() == HelperDefine.IAP_PAYMENT_IS_CANCELED) {
                purchasedListener.onPurchased(GPCWrapperException.exception(String.valueOf(PurchaseResult.PURCHASE_CANCELED)), null);
            } else {
                purchasedListener.onPurchased(GPCWrapperException.exception(String.valueOf(PurchaseResult.FAIL)), null);
            }
        });
        // False means Samsung did not take the request, so the listener is told here instead of in
        // the callback.
        if (!started) {
            purchasedListener.onPurchased(GPCWrapperException.exception(
                    GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_PAY_BUT_ANOTHER_OPERATION_RUNNING), null);
        }
    }

    @Override
    public void queryPurchases(final GPCPaymentClientQueryPurchasesListener queryPurchasesListener) {
        // PRODUCT_TYPE_ALL returns in-app items and subscriptions in one list.
        boolean started = iapHelper.getOwnedList(HelperDefine.PRODUCT_TYPE_ALL, (errorVo, ownedList) -> {
            List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
            if (errorVo.getErrorCode() != HelperDefine.IAP_ERROR_NONE) {
                // On a Samsung error the listener gets an empty list, whereas a request that never
                // started gets null.
                queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperException.exception(
                        GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR), purchases);
                return;
            }
            // Each owned item keeps its purchase id as the token, ready to be passed to consume.
            for (OwnedProductVo owned : ownedList) {
                purchases.add(new GPCPaymentClientPurchase(owned));
            }
            queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperException.noneException(), purchases);
        });
        if (!started) {
            queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperException.exception(
                    GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_GET_OWNED_PRODUCT_BUT_ANOTHER_OPERATION_RUNNING), null);
        }
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase clientPurchase, String userId,
                                    GPCPaymentClientAcknowledgePurchaseListener acknowledgePurchaseListener) {
        // Samsung needs no acknowledge step, so this reports success at once without calling
        // Samsung. The user id is not used.
        acknowledgePurchaseListener.onAcknowledgeFinished(GPCWrapperException.noneException());
    }

    /**
     * Consumes by the purchase id (the purchase's token).
     */
    @Override
    public void consume(final GPCPaymentClientPurchase clientPurchase, String userId,
                        final GPCPaymentClientConsumePurchaseListener consumePurchaseListener) {
        if (clientPurchase == null) {
            consumePurchaseListener.onConsumeFinished(GPCWrapperException.exception(
                    GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE), null);
            return;
        }
        // The token here is the Samsung purchase id that the purchase constructors store.
        boolean started = iapHelper.consumePurchasedItems(clientPurchase.getToken(), (errorVo, consumeList) -> {
            // Success needs no error, a non-empty list and a status of 0 on every item. For
            // example, items with statuses 0 and 1 make consumed false, which gives the
            // unknown-error code.
            boolean consumed = errorVo.getErrorCode() == HelperDefine.IAP_ERROR_NONE && consumeList != null && !consumeList.isEmpty();
            if (consumed) {
                for (ConsumeVo consumeVo : consumeList) {
                    consumed &= consumeVo.getStatusCode() == 0;
                }
            }
            consumePurchaseListener.onConsumeFinished(consumed ? GPCWrapperException.noneException()
                    : GPCWrapperException.exception(GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR), clientPurchase);
        });
        if (!started) {
            // Unlike the null case above, a request that could not start still hands back the
            // purchase, so the caller can retry it.
            consumePurchaseListener.onConsumeFinished(GPCWrapperException.exception(
                    GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_BUT_ANOTHER_OPERATION_RUNNING), clientPurchase);
        }
    }

    /**
     * Samsung does not tell in-app products from subscriptions in a query: both lists are asked
     * for at once.
     */
    @Override
    public void querySkuDetails(List<String> inAppSkuIds, List<String> subsSkuIds,
                                final GPCPaymentClientQuerySkuDetailsResponseListener querySkuDetailsResponseListener) {
        // Both id lists are merged into one request, and null lists are skipped.
        List<String> ids = new ArrayList<>();
        if (inAppSkuIds != null) {
            ids.addAll(inAppSkuIds);
        }
        if (subsSkuIds != null) {
            ids.addAll(subsSkuIds);
        }
        // Ids are sent comma-joined: ["a","b"] plus ["c"] gives "a,b,c".
        boolean started = iapHelper.getProductsDetails(TextUtils.join(",", ids), (errorVo, productList) -> {
            List<GPCPaymentClientSkuDetails> skuDetailsList = new ArrayList<>();
            // A Samsung error returns an empty list; a request that could not start returns null.
            if (errorVo.getErrorCode() != HelperDefine.IAP_ERROR_NONE) {
                querySkuDetailsResponseListener.onSkuDetailsResponse(GPCWrapperException.exception(
                        GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR), skuDetailsList);
                return;
            }
            for (ProductVo productVo : productList) {
                // Each product is converted from Samsung's own details, with no in-app or
                // subscription type passed in.
                skuDetailsList.add(new GPCPaymentClientSkuDetails(productVo));
            }
            querySkuDetailsResponseListener.onSkuDetailsResponse(GPCWrapperException.noneException(), skuDetailsList);
        });
        if (!started) {
            querySkuDetailsResponseListener.onSkuDetailsResponse(GPCWrapperException.exception(
                    GPCPaymentErrorCode.SAMSUNG_PAYMENT_ERROR_FOR_GET_PRODUCTS_DETAILS_BUT_ANOTHER_OPERATION_RUNNING), null);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false: this client takes no activity results.
        return false;
    }

    @Override
    public void destroy() {
        // Releases the helper; call this once the client is no longer needed.
        iapHelper.dispose();
    }
}
