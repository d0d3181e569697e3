/*
 * Adapts the Huawei in-app purchase client (IapClient) to the wrapper's IGPCPaymentClient
 * interface, turning Huawei Task success and failure callbacks into the wrapper's listener calls
 * carrying GPCWrapperException results. init checks billing support, and purchaseFlow asks for a
 * buy intent and launches its resolution on the activity with request code 257. The outcome of a
 * purchase reaches the listener only when the hosting activity passes its results into
 * onActivityResult. Purchase and SKU queries run an "inapp" request, then a "subs" request, and
 * gather both into one list that is reported once. The integer fields initState and purchaseState
 * carry init and purchase progress across these asynchronous callbacks.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.huawei;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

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
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.IsBillingSupportedResult;
import com.huawei.hms.support.api.iap.SkuDetailResult;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapApiException;
import com.huawei.hms.support.api.iap.json.IapClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HuaweiPaymentClient implements IGPCPaymentClient {

    private final static String TAG = "HuaweiPaymentClient";

    /**
     * PAY_PROTOCOL_INTENT and PAY_INTENT are used only by the price-based getBuyIntentWithPrice
     * path; onActivityResult acts only on REQ_ACTIVITY_CODE_BUY, so results with these two codes
     * get no handling there.
     */
    private final static int PAY_PROTOCOL_INTENT = 3001;
    private final static int PAY_INTENT = 3002;
    private final static int REQ_ACTIVITY_CODE_BUY = 257;

    private IapClient client;
    private Activity activity;

    /**
     * initState is 1 before init, 2 while isBillingSupported is pending, 3 after success and -1
     * after failure; purchaseState is 5 when idle and 4 while a purchase flow is running.
     */
    private int initState = 1, purchaseState = 5;
    /**
     * Stores the type of the running purchase, so onActivityResult can tag the converted purchase
     * with it; it stays "inapp" until the first purchaseFlow.
     */
    private String purchaseFlowType = "inapp";

    /**
     * Both maps are keyed by purchase token and are filled together in consume, one holding the
     * purchase and the other its listener.
     */
    private ConcurrentHashMap<String, GPCPaymentClientPurchase> consumePurchases;
    private ConcurrentHashMap<String, GPCPaymentClientConsumePurchaseListener> consumePurchaseListeners;

    /**
     * Listener of the purchase in flight; onPurchasesFail and onPurchasesUpdated read it, and each
     * new purchaseFlow replaces it.
     */
    private GPCPaymentClientPurchasedListener currentPaymentClientPurchasedListener;
    private String currentSku;

    /**
     * The activity serves both as the context for obtaining the IapClient and as the host that
     * launches the buy resolution.
     */
    public HuaweiPaymentClient(Activity activity) {
        this.activity = activity;

        this.consumePurchases = new ConcurrentHashMap<>();
        this.consumePurchaseListeners = new ConcurrentHashMap<>();

        client = Iap.getIapClient(this.activity);
    }

    @Override
    public void init(GPCPaymentClientInitializeListener listener) {
        // A repeat call while the check is pending (2) or after it succeeded (3) reports success
        // at once without asking the service, so a caller can be told success before the first
        // check has finished; after a failure (-1) a new check runs.
        if (initState == 3 || initState == 2) {
            LogUtils.w(TAG, "Developer Error!");
            onInitialized(listener, GPCWrapperException.noneException());
            return;
        }

        // The state is set before the asynchronous request, so overlapping init calls hit the
        // guard above instead of issuing a second check.
        initState = 2;
        Task<IsBillingSupportedResult> task = client.isBillingSupported();
        task.addOnSuccessListener(new OnSuccessListener<IsBillingSupportedResult>() {
            @Override
            public void onSuccess(IsBillingSupportedResult result) {
                initState = 3;
                LogUtils.i(TAG, "onSuccess!");
                onInitialized(listener, GPCWrapperException.noneException());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.w(TAG, "OnFailure!");
                // PAYMENT_NOT_AVAILABLE is the default failure code. It is replaced only when the
                // exception is an IapApiException carrying one of the two status codes checked below.
                String gpcCode = GPCPaymentErrorCode.PAYMENT_ERROR_FOR_PAYMENT_NOT_AVAILABLE;
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    if (status.getStatusCode() == 60050) {
                        gpcCode = GPCPaymentErrorCode.PAYMENT_ERROR_FOR_HUAWEI_ACCOUNT_IS_NOT_LOGGED;
                    } else if (status.getStatusCode() == 60054) {
                        gpcCode = GPCPaymentErrorCode.PAYMENT_ERROR_FOR_HUAWEI_SERVICE_DOES_NOT_SUPPORT_CURRENT_LOCALE;
                    }
                }
                // Setting -1 instead of leaving 2 lets a later init retry; every failure here
                // carries the IAB_SETUP failure type, with gpcCode as the only part that varies.
                initState = -1;
                onInitialized(listener,
                        GPCWrapperExceptionUtils.instantiatedGPCException(gpcCode, "10",
                                GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
            }
        });
    }

    /**
     * A null listener is allowed; the result is then dropped.
     */
    private void onInitialized(GPCPaymentClientInitializeListener listener, GPCWrapperException exception) {
        if (listener != null) {
            listener.onInitialized(exception);
        }
    }

    @Override
    public void purchaseFlow(String skuId, String purchaseFlowType, String oldSkuId, String productNo,
                             String prorationMode, int flags, String chargeMode, String obfuscatedAccountId,
                             String obfuscatedProfileId,
                             GPCPaymentClientPurchasedListener listener) {
        // Only one purchase runs at a time: a call while another is in progress gets an immediate
        // "-2" exception and leaves the running flow's listener and SKU untouched.
        if (purchaseState == 4) {
            listener.onPurchased(GPCWrapperException.exception("-2"), null);
            return;
        }
        purchaseState = 4;
        // These fields must be set before the request, because the result arrives later in
        // onActivityResult with no reference to this call.
        this.purchaseFlowType = purchaseFlowType;
        currentPaymentClientPurchasedListener = listener;
        currentSku = skuId;
        GetBuyIntentReq getBuyIntentReq = new GetBuyIntentReq();
        getBuyIntentReq.productId = skuId;
        getBuyIntentReq.priceType = HuaweiPaymentHelper.purchaseFlowTypeToHuaweiPriceType(purchaseFlowType);
        getBuyIntentReq.developerPayload = obfuscatedAccountId;
        LogUtils.i(TAG, "productId:" + skuId);
        LogUtils.i(TAG, "priceType:" + HuaweiPaymentHelper.purchaseFlowTypeToHuaweiPriceType(purchaseFlowType));
        LogUtils.i(TAG, "developerPayload:" + obfuscatedAccountId);
        Task<GetBuyIntentResult> task = client.getBuyIntent(getBuyIntentReq);
        task.addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
            @Override
            public void onSuccess(GetBuyIntentResult result) {
                Status status = result.getStatus();
                // The buy screen comes back as a resolution on the status; launching it with
                // REQ_ACTIVITY_CODE_BUY hands control to the payment UI. With no resolution, or if
                // launching throws, the flow ends as FAIL and purchaseState returns to 5.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, REQ_ACTIVITY_CODE_BUY);
                    } catch (IntentSender.SendIntentException e) {
                        LogUtils.e(TAG, "", e);
                        onPurchasesFail();
                    }
                } else {
                    onPurchasesFail();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "", e);
                onPurchasesFail();
            }
        });
    }

    /**
     * The same as onPurchasesUpdated with the fixed PurchaseResult.FAIL error and no purchases.
     */
    private void onPurchasesFail() {
        GPCPaymentClientPurchasedListener listener = currentPaymentClientPurchasedListener;
        if (listener != null) {
            listener.onPurchased(GPCWrapperException.exception(String.valueOf(PurchaseResult.FAIL)), null);
        }
        purchaseState = 5;
    }

    /**
     * Delivers the result to the current flow's listener and only then resets purchaseState, so a
     * purchaseFlow started from inside the listener callback still sees state 4 and is rejected
     * with "-2".
     */
    private void onPurchasesUpdated(GPCWrapperException exception, List<GPCPaymentClientPurchase> purchases) {
        GPCPaymentClientPurchasedListener listener = currentPaymentClientPurchasedListener;
        if (listener != null) {
            listener.onPurchased(exception, purchases);
        }
        purchaseState = 5;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for every request code, including ones this method does not handle.
        if (requestCode == REQ_ACTIVITY_CODE_BUY) {
            // With no data intent the listener is not called and purchaseState stays at 4.
            if (data == null) {
                return true;
            }

            BuyResultInfo buyResultInfo = client.getBuyResultInfoFromIntent(data);
            // 60000 maps to PURCHASE_CANCELED and 60051 to REPEAT_PURCHASE; for return code 0 the
            // buy result becomes a one-element list tagged with the purchaseFlowType saved in
            // purchaseFlow; any other code ends the flow as FAIL.
            if (buyResultInfo.getReturnCode() == 60000) {
                onPurchasesUpdated(GPCWrapperException.exception(String.valueOf(PurchaseResult.PURCHASE_CANCELED)), null);
            } else if (buyResultInfo.getReturnCode() == 60051) {
                onPurchasesUpdated(GPCWrapperException.exception(String.valueOf(PurchaseResult.REPEAT_PURCHASE)), null);
            } else if (buyResultInfo.getReturnCode() == 0) {
                LogUtils.d(TAG, "Purchase successful try to post to gpc");
                onPurchasesUpdated(GPCWrapperException.noneException(),
                        convertPurchases(purchaseFlowType, buyResultInfo));
            } else {
                onPurchasesFail();
            }
        }
        return true;
    }

    /**
     * Wraps the single buy result in a list of one, matching the list form the listener expects.
     */
    private List<GPCPaymentClientPurchase> convertPurchases(String type, BuyResultInfo buyResultInfo) {
        List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        purchases.add(new GPCPaymentClientPurchase(type, buyResultInfo));
        return purchases;
    }

    @Override
    public void queryPurchases(GPCPaymentClientQueryPurchasesListener listener) {
        // The list is shared by both stages: the "inapp" step fills it, then querySubsPurchases
        // adds to it. A failed step is skipped without error, so if "inapp" fails and "subs"
        // returns 2 items, the listener gets those 2 purchases and noneException.
        final List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        queryPurchases("inapp", new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                purchases.addAll(convertPurchases("inapp", result));
                querySubsPurchases(purchases, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                querySubsPurchases(purchases, listener);
            }
        });
    }

    /**
     * Second stage of queryPurchases; both outcomes end in onQueryPurchasesFinished, so the
     * listener is called exactly once per subs request.
     */
    public void querySubsPurchases(final List<GPCPaymentClientPurchase> purchases, final GPCPaymentClientQueryPurchasesListener listener) {
        queryPurchases("subs", new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                purchases.addAll(convertPurchases("subs", result));
                onQueryPurchasesFinished(purchases, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onQueryPurchasesFinished(purchases, listener);
            }
        });
    }

    /**
     * Always reports noneException, even when both stages failed and the list is empty.
     */
    private void onQueryPurchasesFinished(List<GPCPaymentClientPurchase> purchases, GPCPaymentClientQueryPurchasesListener listener) {
        if (listener != null) {
            listener.onQueryPurchasesFinished(GPCWrapperException.noneException(), purchases);
        }
    }

    /**
     * The three result lists are read in parallel by index, so entry i takes its purchase data and
     * signature from index i; the data and signature lists must be at least as long as itemList.
     * The item strings only set the count, and a null or empty itemList yields an empty list.
     */
    private List<GPCPaymentClientPurchase> convertPurchases(String type, GetPurchasesResult result) {
        List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        List<String> itemList = result.getItemList();
        List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
        List<String> inAppSignature = result.getInAppSignature();
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0, size = itemList.size(); i < size; i++) {
                BuyResultInfo buyResultInfo = new BuyResultInfo();
                buyResultInfo.setInAppPurchaseData(inAppPurchaseDataList.get(i));
                buyResultInfo.setInAppDataSignature(inAppSignature.get(i));
                purchases.add(new GPCPaymentClientPurchase(type, buyResultInfo));
            }
        }
        return purchases;
    }

    public void queryPurchases(String type, OnSuccessListener<GetPurchasesResult> onSuccessListener, OnFailureListener onFailureListener) {
        GetPurchaseReq getPurchaseReq = new GetPurchaseReq();
        // Price type 0 is used for "inapp" and 2 for any other type string, including "subs".
        getPurchaseReq.priceType = TextUtils.equals(type, "inapp") ? 0 : 2;
        client.getPurchases(getPurchaseReq)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
    }

    @Override
    public void acknowledgePurchase(final GPCPaymentClientPurchase purchase, String from,
                                    final GPCPaymentClientAcknowledgePurchaseListener listener) {
        // Acknowledgement reports success at once without any request to the Huawei service; the
        // purchase and from arguments are not read.
        listener.onAcknowledgeFinished(GPCWrapperException.noneException());
    }

    @Override
    public void consume(final GPCPaymentClientPurchase purchase, String from,
                        final GPCPaymentClientConsumePurchaseListener listener) {
        // The purchase token keys both maps and is sent as the purchaseToken of the consume
        // request.
        String token = purchase.getToken();
        if (consumePurchases.contains(token)) {
            return;
        }
        // Both entries are recorded before the asynchronous request is issued.
        consumePurchases.put(token, purchase);
        consumePurchaseListeners.put(token, listener);
        ConsumePurchaseReq consumePurchaseReq = new ConsumePurchaseReq();
        consumePurchaseReq.purchaseToken = purchase.getToken();
        // The outcome goes straight to the listener passed to this call rather than the one stored
        // in the map; a failure is reported as FAIL together with the same purchase.
        client.consumePurchase(consumePurchaseReq).addOnSuccessListener(new OnSuccessListener<ConsumePurchaseResult>() {
            @Override
            public void onSuccess(ConsumePurchaseResult result) {
                listener.onConsumeFinished(GPCWrapperException.noneException(), purchase);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onConsumeFinished(GPCWrapperException.exception(String.valueOf(PurchaseResult.FAIL)), purchase);
            }
        });
    }

    @Override
    public void querySkuDetails(List<String> inAppSkus, final List<String> subSkus,
                                final GPCPaymentClientQuerySkuDetailsResponseListener listener) {
        final List<GPCPaymentClientSkuDetails> retSkuDetailsList = new ArrayList<>();
        // The casts require callers to pass ArrayList instances for both SKU lists; any other List
        // class throws ClassCastException here or in the callback. The chain mirrors
        // queryPurchases, "inapp" first and "subs" second, with failures skipped.
        querySkuDetails("inapp", (ArrayList<String>) inAppSkus, new OnSuccessListener<SkuDetailResult>() {
            @Override
            public void onSuccess(SkuDetailResult result) {
                retSkuDetailsList.addAll(convertSkuDetails("inapp", result));
                querySubsSkuDetails((ArrayList<String>) subSkus, retSkuDetailsList, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                querySubsSkuDetails((ArrayList<String>) subSkus, retSkuDetailsList, listener);
            }
        });
    }

    /**
     * Second stage of querySkuDetails; success or failure both end in onQuerySkuDetailsFinished
     * with whatever the list holds by then.
     */
    public void querySubsSkuDetails(ArrayList<String> skuIds, final List<GPCPaymentClientSkuDetails> retSkuDetailsList,
                                    final GPCPaymentClientQuerySkuDetailsResponseListener listener) {
        querySkuDetails("subs", skuIds, new OnSuccessListener<SkuDetailResult>() {
            @Override
            public void onSuccess(SkuDetailResult result) {
                retSkuDetailsList.addAll(convertSkuDetails("subs", result));
                onQuerySkuDetailsFinished(retSkuDetailsList, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onQuerySkuDetailsFinished(retSkuDetailsList, listener);
            }
        });
    }

    public void querySkuDetails(String type, ArrayList<String> skuIds, OnSuccessListener<SkuDetailResult> onSuccessListener,
                                OnFailureListener onFailureListener) {
        SkuDetailReq req = new SkuDetailReq();
        // Uses the same mapping as queryPurchases: 0 for "inapp", 2 for anything else.
        req.priceType = TextUtils.equals(type, "inapp") ? 0 : 2;
        req.skuIds = skuIds;
        client.getSkuDetail(req)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
    }

    /**
     * Like onQueryPurchasesFinished, this always reports noneException, so a caller learns of
     * failed stages only from missing entries.
     */
    private void onQuerySkuDetailsFinished(List<GPCPaymentClientSkuDetails> skuDetailsList,
                                           GPCPaymentClientQuerySkuDetailsResponseListener listener) {
        if (listener != null) {
            listener.onSkuDetailsResponse(GPCWrapperException.noneException(), skuDetailsList);
        }
    }

    /**
     * Each SkuDetail is converted on its own; one that throws is logged and skipped, so 3 details
     * with the middle one failing return 2 entries.
     */
    private List<GPCPaymentClientSkuDetails> convertSkuDetails(String type, SkuDetailResult result) {
        List<GPCPaymentClientSkuDetails> skuDetailsList = new ArrayList<>();
        List<SkuDetail> list = result.getSkuList();
        if (list != null && list.size() > 0) {
            for (SkuDetail skuDetail : list) {
                try {
                    skuDetailsList.add(new GPCPaymentClientSkuDetails(type, skuDetail));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return skuDetailsList;
    }

    /**
     * Separate from purchaseFlow: it leaves purchaseState and the purchase listener alone and
     * reports only through log lines. A failure that is not an IapApiException is ignored.
     */
    public void getBuyIntentWithPrice(final Activity activity) {
        String price = "0.02";
        Task<GetBuyIntentResult> task = client.getBuyIntentWithPrice(createGetBuyIntentWithPriceReq(price));
        task.addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
            @Override
            public void onSuccess(GetBuyIntentResult result) {
                dealSuccess(result, activity);
                showLog("getBuyIntentWithPrice success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    int returnCode = ((IapApiException) e).getStatusCode();
                    Status status = ((IapApiException) e).getStatus();
                    dealIAPFailed(returnCode, status);
                }

            }
        });
    }

    /**
     * Return code 60055 launches the status resolution with PAY_PROTOCOL_INTENT on the activity
     * field, not on the activity passed to getBuyIntentWithPrice; any other code is only logged.
     */
    public void dealIAPFailed(int returnCode, Status status) {
        if (returnCode == 60055) {
            startActivityForResult(activity, status, PAY_PROTOCOL_INTENT);
        } else {
            showLog("getBuyIntentWithPrice failed");
        }
    }

    /**
     * The payment screen is launched with PAY_INTENT only when the result is non-null, has a
     * resolution intent and carries both payment data and signature; each missing piece is logged
     * and stops the method.
     */
    public void dealSuccess(GetBuyIntentResult result, Activity activity) {
        if (result == null) {
            showLog("dealSuccess, result is null");
            return;
        }
        Status status = result.getStatus();
        PendingIntent intent = status.getResolution();
        if (intent == null) {
            showLog("intent is null");
            return;
        }

        showLog("paymentData" + result.getPaymentData());
        showLog("paymentSignature" + result.getPaymentSignature());

        if (result.getPaymentSignature() != null && result.getPaymentData() != null) {
            startActivityForResult(activity, status, PAY_INTENT);
        }
    }

    /**
     * Shared launcher for the price-based path; a missing resolution or a launch error is only
     * logged, and no listener is told.
     */
    private void startActivityForResult(final Activity activity, final Status status, int requestCode) {
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (IntentSender.SendIntentException exp) {
                showLog(exp.getMessage());
            }
        } else {
            showLog("intent is null");
        }
    }

    protected void showLog(String log) {
        LogUtils.i(TAG, "log:" + log);
    }

    /**
     * Builds a request with fixed currency, country, channel, catalog, names and payload; only the
     * amount comes from the argument, and productId is the current time in milliseconds, so each
     * call carries a different id.
     */
    static GetBuyIntentWithPriceReq createGetBuyIntentWithPriceReq(String price) {
        GetBuyIntentWithPriceReq req = new GetBuyIntentWithPriceReq();
        req.currency = "CNY";
        req.developerPayload = "image_logo";
        req.priceType = 0;
        req.sdkChannel = "1";
        req.productName = "image_logo: product";
        req.amount = price;
        req.productId = String.valueOf(System.currentTimeMillis());
        req.serviceCatalog = "X6";
        req.country = "CN";
        return req;
    }

    /**
     * Nothing is released: the client, the activity reference and both consume maps stay in place.
     */
    @Override
    public void destroy() {

    }
}
