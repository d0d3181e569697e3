/*
 * Wraps Google Play Billing behind the wrapper's payment client calls and turns each store answer
 * into a wrapper exception plus wrapper beans. init opens the billing connection. querySkuDetails
 * fills queriedProducts, which purchaseFlow needs to find a product and convertPurchases uses for
 * its type. purchaseFlow only launches the store sheet; the outcome comes back through
 * onPurchasesUpdated, which reads and clears the single pending purchasedListener. queryPurchases
 * and querySkuDetails chain an in-app request and then a subscription request, calling their
 * listener once after both.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.google;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.error.utils.GPCWrapperExceptionUtils;
import com.garbelix.wrapper.sdk.payment.GPCPayment;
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
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IGPCPaymentClient over Google Play Billing. Products must be queried before they are bought.
 */
public class GoogleBillingPaymentClient implements IGPCPaymentClient, PurchasesUpdatedListener {
    private static final String TAG = "GoogleBillingClient";

    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * Maps product id to the details of every product found by querySkuDetails. A later query for
     * the same id overwrites its entry, and nothing is ever removed.
     */
    private final Map<String, ProductDetails> queriedProducts = new ConcurrentHashMap<>();
    /**
     * Only one pending purchase is held. It is set by purchaseFlow and cleared by
     * onPurchasesUpdated. A second purchaseFlow before the first finishes replaces it, so the next
     * update goes to the newer listener only.
     */
    private GPCPaymentClientPurchasedListener purchasedListener;

    public GoogleBillingPaymentClient(Activity activity) {
        this.activity = activity;
        // Registering this object as the listener is what routes every purchase result to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    @Override
    public void init(final GPCPaymentClientInitializeListener initializeListener) {
        // The result is reported only when setup finishes, not when this method returns.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.i(TAG, "onBillingSetupFinished:" + billingResult.getResponseCode());
                // A null listener is allowed; the connection is still started and only logged.
                if (initializeListener == null) {
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    initializeListener.onInitialized(GPCWrapperException.noneException());
                } else {
                    // The failure type is IAB_SETUP.ordinal(), which is 0 because it is the enum's
                    // only constant.
                    initializeListener.onInitialized(GPCWrapperExceptionUtils.instantiatedGPCException(
                            GPCPaymentErrorCode.PAYMENT_ERROR_FOR_PAYMENT_NOT_AVAILABLE, "10",
                            GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection is only logged; nothing here reconnects.
                LogUtils.w(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * The account id is the user's id, the profile id the developer's order number; a
     * subscription is bought with its first offer.
     */
    @Override
    public void purchaseFlow(String developerPayload, String inAppSkuId, String oldSkuId, String oldSkuPurchaseToken,
                             String acceptableOldSkuIds, int prorationMode, String userId, String userData,
                             String gpcUserId, GPCPaymentClientPurchasedListener listener) {
        // An id missing from queriedProducts fails at once without showing any store UI, so
        // querySkuDetails must have found the product first.
        ProductDetails product = queriedProducts.get(inAppSkuId);
        if (product == null) {
            listener.onPurchased(GPCWrapperException.exception(GPCPaymentErrorCode.PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION), null);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product);
        // In-app products have no offer details, so only a subscription gets an offer token, and
        // it is always the first offer.
        if (product.getSubscriptionOfferDetails() != null && !product.getSubscriptionOfferDetails().isEmpty()) {
            productParams.setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams.build()))
                .setObfuscatedAccountId(userId)
                .setObfuscatedProfileId(developerPayload)
                .build();
        // The listener is stored before launching, so a result delivered any time after the launch
        // finds it.
        purchasedListener = listener;
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // When the launch fails, the listener is cleared first so a stray later update cannot
            // report to it a second time. FAIL is then sent directly.
            purchasedListener = null;
            listener.onPurchased(GPCWrapperException.exception(String.valueOf(PurchaseResult.FAIL)), null);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Reading and then clearing the listener means each listener gets at most one result. An
        // update with no pending purchase is dropped.
        GPCPaymentClientPurchasedListener listener = purchasedListener;
        purchasedListener = null;
        if (listener == null) {
            return;
        }
        int code = billingResult.getResponseCode();
        // OK with a null list is not cancel or already-owned, so it ends in the FAIL branch.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchased(GPCWrapperException.noneException(), convertPurchases(purchases));
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onPurchased(GPCWrapperException.exception(String.valueOf(PurchaseResult.PURCHASE_CANCELED)), null);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            listener.onPurchased(GPCWrapperException.exception(String.valueOf(PurchaseResult.REPEAT_PURCHASE)), null);
        } else {
            listener.onPurchased(GPCWrapperException.exception(String.valueOf(PurchaseResult.FAIL)), null);
        }
    }

    /**
     * Each purchase is typed by its first product id. A product not queried this session falls
     * back to INAPP. For example, a subscription bought in an earlier run and not yet re-queried
     * is typed INAPP here.
     */
    private List<GPCPaymentClientPurchase> convertPurchases(List<Purchase> purchases) {
        List<GPCPaymentClientPurchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            ProductDetails product = queriedProducts.get(purchase.getProducts().get(0));
            result.add(new GPCPaymentClientPurchase(product == null ? BillingClient.ProductType.INAPP : product.getProductType(), purchase));
        }
        return result;
    }

    /**
     * In-app purchases, then subscriptions; a failed query adds nothing.
     */
    @Override
    public void queryPurchases(final GPCPaymentClientQueryPurchasesListener queryPurchasesListener) {
        // This one list is filled by both callbacks. The subscription query starts only inside the
        // in-app callback, so in-app purchases always come first. The listener always gets a none
        // exception: if both queries fail, it receives an empty list.
        final List<GPCPaymentClientPurchase> result = new ArrayList<>();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (inAppResult, inAppPurchases) -> {
                    addPurchases(result, BillingClient.ProductType.INAPP, inAppResult, inAppPurchases);
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            (subsResult, subsPurchases) -> {
                                addPurchases(result, BillingClient.ProductType.SUBS, subsResult, subsPurchases);
                                queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperException.noneException(), result);
                            });
                });
    }

    /**
     * A failed query or a null list adds nothing. Each purchase takes the type that was queried,
     * not one read from the purchase itself.
     */
    private void addPurchases(List<GPCPaymentClientPurchase> result, String type, BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                result.add(new GPCPaymentClientPurchase(type, purchase));
            }
        }
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase clientPurchase, String userId,
                                    final GPCPaymentClientAcknowledgePurchaseListener acknowledgePurchaseListener) {
        // Acknowledges by purchase token, and every result goes through toException.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(clientPurchase.getToken()).build(),
                billingResult -> acknowledgePurchaseListener.onAcknowledgeFinished(toException(billingResult)));
    }

    @Override
    public void consume(final GPCPaymentClientPurchase clientPurchase, String userId,
                        final GPCPaymentClientConsumePurchaseListener consumePurchaseListener) {
        // A null purchase is answered at once with an error and a null purchase, without calling
        // billing.
        if (clientPurchase == null) {
            consumePurchaseListener.onConsumeFinished(GPCWrapperException.exception(GPCPaymentErrorCode.PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE), null);
            return;
        }
        // The listener gets back the caller's purchase object, not the token billing returns.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(clientPurchase.getToken()).build(),
                (billingResult, purchaseToken) -> consumePurchaseListener.onConsumeFinished(toException(billingResult), clientPurchase));
    }

    /**
     * Every non-OK response code collapses into the same single error code. For example, both a
     * network error and a developer error give IABHELPER_BUSINESS.
     */
    private GPCWrapperException toException(BillingResult billingResult) {
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                ? GPCWrapperException.noneException()
                : GPCWrapperException.exception(GPCPaymentErrorCode.PAYMENT_ERROR_FOR_IABHELPER_BUSINESS);
    }

    /**
     * In-app products, then subscriptions; the found ones are kept for purchaseFlow.
     */
    @Override
    public void querySkuDetails(List<String> inAppSkuIds, final List<String> subsSkuIds,
                                final GPCPaymentClientQuerySkuDetailsResponseListener querySkuDetailsResponseListener) {
        final List<GPCPaymentClientSkuDetails> result = new ArrayList<>();
        // The subscription query runs as the in-app query's next step, and the listener runs as
        // the subscription query's next step. So the listener is called once, after both queries,
        // always with a none exception.
        queryProducts(inAppSkuIds, BillingClient.ProductType.INAPP, result, () ->
                queryProducts(subsSkuIds, BillingClient.ProductType.SUBS, result, () ->
                        querySkuDetailsResponseListener.onSkuDetailsResponse(GPCWrapperException.noneException(), result)));
    }

    private void queryProducts(List<String> ids, final String type, final List<GPCPaymentClientSkuDetails> result, final Runnable next) {
        // A null or empty id list makes no billing call and goes straight to the next step, so the
        // chain still completes.
        if (ids == null || ids.isEmpty()) {
            next.run();
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            // Every id in one request carries the same product type.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, productDetailsList) -> {
                    // A failed request adds nothing but still runs next, so one failed type never
                    // stops the chain.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                        for (ProductDetails details : productDetailsList) {
                            // The product is stored before conversion. A product whose conversion
                            // throws can still be bought, but it is missing from the returned
                            // list.
                            queriedProducts.put(details.getProductId(), details);
                            try {
                                result.add(new GPCPaymentClientSkuDetails(type, details));
                            } catch (Exception e) {
                                LogUtils.e(TAG, "Convert ProductDetails", e);
                            }
                        }
                    }
                    next.run();
                });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false: this client takes no activity results.
        return false;
    }

    @Override
    public void destroy() {
        // Closes the billing connection; call this once the client is no longer needed.
        billingClient.endConnection();
    }
}
