/*
 * Runs GPCPaymentClientProxy with payment type 3, the Huawei IAP client, against an IapClient
 * seeded with gems and vip. A purchase starts an activity for a result; finishBuyScreen takes that
 * intent and feeds the store's answer back through proxy.onActivityResult. Results are read
 * straight after each call, with no looper idling. code() is also imported by GooglePaymentTest.
 */
package com.garbelix.wrapper.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.wrapper.sdk.payment.flow.client.GPCPaymentClientProxy;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.json.IapClient;
import com.melmerio.android.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPaymentTest {
    private Activity game;
    private GPCPaymentClientProxy proxy;
    private final List<String> results = new ArrayList<>();
    private final List<GPCPaymentClientPurchase> purchases = new ArrayList<>();

    /**
     * Turns an error into a string for list comparison: "none" when isNone, otherwise its code.
     */
    static String code(GPCWrapperException e) {
        return e.isNone() ? "none" : e.getCode();
    }

    /**
     * priceType 0 is listed as inapp and 2 as subs, as the details test shows. Every product costs
     * $0.99 = 990000 micros, in USD.
     */
    private static SkuDetail product(String id, int priceType) {
        SkuDetail product = new SkuDetail();
        product.productId = id;
        product.priceType = priceType;
        product.price = "$0.99";
        product.microsPrice = 990000;
        product.currency = "USD";
        product.productDesc = "desc " + id;
        return product;
    }

    @Before
    public void setUp() {
        game = TestHost.startGame().get();
        IapClient.reset();
        IapClient.putProduct(product("gems", 0));
        IapClient.putProduct(product("vip", 2));
        proxy = new GPCPaymentClientProxy(game, 3);
    }

    private void buy(String sku, String type) {
        // sku and type fill the first two slots, the payload is "payload", and the rest are null
        // or 0.
        proxy.purchaseFlow(sku, type, null, null, null, 0, null, "payload", null, (e, bought) -> {
            results.add(code(e));
            if (bought != null) {
                purchases.addAll(bought);
            }
        });
    }

    private void finishBuyScreen() {
        Intent buyScreen = shadowOf(game).getNextStartedActivityForResult().intent;
        // Request code 257 and RESULT_OK pass the buy screen's result from IapClient back to the
        // proxy.
        proxy.onActivityResult(257, Activity.RESULT_OK, IapClient.buyScreenResult(buyScreen));
    }

    @Test
    public void initGivesNoneOrTheStoresFailureCodes() {
        proxy.init(e -> results.add(code(e) + "/" + e.getFailureType()));
        // Each store status maps to its own code, all of type IAB_SETUP: 60050 gives 120311, 60054
        // gives 120312, and 1 gives 120303.
        for (int status : new int[]{60050, 60054, 1}) {
            IapClient.setBillingFailure(status);
            new GPCPaymentClientProxy(game, 3).init(e -> results.add(code(e) + "/" + e.getFailureType()));
        }
        int setup = GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal();
        // The first entry, from the successful init, has failure type 0.
        assertEquals(List.of("none/0", "120311/" + setup, "120312/" + setup, "120303/" + setup), results);
    }

    @Test
    public void skuDetailsAreInAppThenSubscriptions() {
        List<String> ids = new ArrayList<>(List.of("gems", "vip"));
        // Though both ids go into both lists, each comes back once, with in-app before
        // subscription.
        proxy.querySkuDetails(ids, ids, (e, details) -> {
            for (GPCPaymentClientSkuDetails detail : details) {
                results.add(detail.getSku() + " " + detail.getType() + " " + detail.getPrice() + " " + detail.getPriceAmountMicros()
                        + " " + detail.getPriceCurrencyCode() + " " + detail.getDescription());
            }
        });
        assertEquals(List.of("gems inapp $0.99 990000 USD desc gems", "vip subs $0.99 990000 USD desc vip"), results);
    }

    @Test
    public void paidCancelledOwnedAndFailedPurchases() {
        buy("gems", "inapp");
        finishBuyScreen();
        IapClient.pay("gems");
        buy("gems", "inapp");
        finishBuyScreen();
        buy("gems", "inapp");
        finishBuyScreen();
        buy("unknown", "inapp");
        // Trace: the unpaid buy gives -3, the paid buy none, buying again -2, and the unknown sku
        // -1 without any buy screen.
        assertEquals(List.of("-3", "none", "-2", "-1"), results);
        assertEquals("gems", purchases.get(0).getSku());
        // The purchase token is 36 characters long.
        assertEquals(36, purchases.get(0).getToken().length());
    }

    @Test
    public void secondPurchaseWhileOneRunsIsRejected() {
        buy("gems", "inapp");
        buy("vip", "subs");
        // The first flow is still waiting on its buy screen, so the second is refused with -2 and
        // the first never reports.
        assertEquals(List.of("-2"), results);
    }

    @Test
    public void ownedPurchasesAreQueriedAndConsumedByToken() {
        IapClient.pay("gems");
        buy("gems", "inapp");
        finishBuyScreen();
        IapClient.pay("vip");
        buy("vip", "subs");
        finishBuyScreen();
        List<String> owned = new ArrayList<>();
        proxy.queryPurchases((e, list) -> list.forEach(p -> owned.add(p.getType() + ":" + p.getSku())));
        assertEquals(List.of("inapp:gems", "subs:vip"), owned);
        proxy.consume(purchases.get(0), "u1", (e, p) -> results.add(code(e)));
        BuyResultInfo unknown = new BuyResultInfo();
        unknown.setInAppPurchaseData("{\"productId\":\"gems\",\"purchaseToken\":\"nope\"}");
        // A purchase whose token "nope" the store does not know gives -1 on consume, while the
        // real purchase's token gave none.
        proxy.consume(new GPCPaymentClientPurchase("inapp", unknown), "u1", (e, p) -> results.add(code(e)));
        proxy.acknowledgePurchase(purchases.get(1), "u1", e -> results.add(code(e)));
        // Trace: the two buys give none, consume none, the unknown token -1, and acknowledging the
        // vip purchase none.
        assertEquals(List.of("none", "none", "none", "-1", "none"), results);
    }

    @Test
    public void destroyedProxyCallsNothing() {
        proxy.destroy();
        proxy.init(e -> results.add(code(e)));
        buy("gems", "inapp");
        // After destroy, init reports nothing and purchaseFlow reports -5.
        assertEquals(List.of("-5"), results);
    }
}
