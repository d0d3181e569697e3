/*
 * Runs GPCPaymentClientProxy with the Google Play billing client against a BillingClient seeded
 * with one in-app product and one subscription. It covers init, product queries, purchases, owned
 * purchases, acknowledge, consume and destroy. Callbacks arrive through the main looper, so the
 * helpers call TestHost.idle() before results are read. results collects codes in arrival order,
 * with setUp's init result first. The code helper from HuaweiPaymentTest turns each error into
 * "none" or its code.
 */
package com.garbelix.wrapper.sdk.payment;

import static com.garbelix.wrapper.sdk.payment.HuaweiPaymentTest.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPricingPhase;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.wrapper.sdk.payment.flow.client.GPCPaymentClientProxy;
import com.garbelix.wrapper.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.google.GoogleBillingPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.huawei.HuaweiPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.samsung.SamsungPaymentClient;
import com.melmerio.android.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest {
    private Activity game;
    private GPCPaymentClientProxy proxy;
    private final List<String> results = new ArrayList<>();
    private final List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
    private final List<GPCPaymentClientSkuDetails> details = new ArrayList<>();

    @Before
    public void setUp() {
        game = TestHost.startGame().get();
        new GPCPaymentClientProxy(game, 3).destroy();
        BillingClient.reset();
        // Prices are in micros: $1.99 is 1,990,000.
        BillingClient.putProduct(new ProductDetails("gems", BillingClient.ProductType.INAPP, "Gems", "100 gems",
                new ProductDetails.OneTimePurchaseOfferDetails("$1.99", 1990000, "USD"), null));
        // Two phases: a free P1W phase, then $4.99 per P1M.
        ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(List.of(
                new ProductDetails.PricingPhase("Free", 0, "USD", "P1W", 1, 2),
                new ProductDetails.PricingPhase("$4.99", 4990000, "USD", "P1M", 0, 1)));
        BillingClient.putProduct(new ProductDetails("vip", BillingClient.ProductType.SUBS, "VIP", "monthly", null,
                List.of(new ProductDetails.SubscriptionOfferDetails("offer-1", List.of("trial"), phases))));
        // Type 0 builds the Google client here; init adds its code first, "none" on connect.
        proxy = new GPCPaymentClientProxy(game, 0);
        proxy.init(e -> results.add(code(e)));
        TestHost.idle();
    }

    private void queryAll() {
        // Both kinds go into one query. In-app details come before subscriptions, and the detail
        // test's indexes rely on that.
        proxy.querySkuDetails(List.of("gems"), List.of("vip"), (e, list) -> details.addAll(list));
        TestHost.idle();
    }

    private void buy(String sku) {
        proxy.purchaseFlow("order-1", sku, null, null, null, 0, "user-1", "data", "gpc-1", (e, bought) -> {
            results.add(code(e));
            if (bought != null) {
                purchases.addAll(bought);
            }
        });
        TestHost.idle();
    }

    @Test
    public void initConnectsOrReportsBillingUnavailable() {
        BillingClient.setBillingUnavailable(true);
        new GPCPaymentClientProxy(game, 0).init(e -> results.add(code(e) + "/" + e.getFailureType()));
        TestHost.idle();
        // "none" comes from the setUp proxy. The second entry comes from a proxy created while
        // billing is unavailable: code 120303, with IAB_SETUP's ordinal as the failure type.
        assertEquals(List.of("none", "120303/" + GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()), results);
    }

    @Test
    public void skuDetailsOfBothKindsWithOffersAndPhases() {
        queryAll();
        assertEquals("gems inapp $1.99 1990000", details.get(0).getSku() + " " + details.get(0).getType() + " "
                + details.get(0).getPrice() + " " + details.get(0).getPriceAmountMicros());
        GPCPaymentClientSkuDetails vip = details.get(1);
        assertEquals("offer-1", vip.getOffers().get(0).getOfferToken());
        GPCPaymentClientPricingPhase monthly = vip.getOffers().get(0).getPricingPhases().get(1);
        // Index 1 is the paid monthly phase that follows the free one.
        assertEquals("$4.99 P1M", monthly.getFormattedPrice() + " " + monthly.getBillingPeriod());
    }

    @Test
    public void purchaseOfAQueriedProduct() {
        buy("gems");
        queryAll();
        buy("gems");
        BillingClient.pay("vip");
        buy("vip");
        buy("vip");
        // Trace: init gives none; gems before any query gives 120306; gems queried but unpaid
        // gives -3; vip after pay gives none; vip again gives -2. purchases[0] is therefore the
        // vip purchase, of type subs.
        assertEquals(List.of("none", "120306", "-3", "none", "-2"), results.subList(0, 5));
        assertTrue(purchases.get(0).getOriginalJson().contains("\"obfuscatedAccountId\":\"user-1\""));
        assertEquals("subs", purchases.get(0).getType());
    }

    @Test
    public void ownedPurchasesAcknowledgeConsumeAndDestroy() {
        queryAll();
        BillingClient.pay("gems");
        buy("gems");
        List<String> owned = new ArrayList<>();
        proxy.queryPurchases((e, list) -> list.forEach(p -> owned.add(p.getSku())));
        TestHost.idle();
        assertEquals(List.of("gems"), owned);
        proxy.acknowledgePurchase(purchases.get(0), "u", e -> results.add(code(e)));
        proxy.consume(purchases.get(0), "u", (e, p) -> results.add(code(e)));
        // A null purchase fails at once with 120308, before the idle that delivers acknowledge and
        // consume, which is why 120308 sits third in the list.
        proxy.consume(null, "u", (e, p) -> results.add(code(e)));
        TestHost.idle();
        assertEquals(List.of("none", "none", "120308", "none", "none"), results);
        // For this client, onActivityResult returns false with request code 1.
        assertFalse(proxy.onActivityResult(1, Activity.RESULT_OK, null));
        IGPCPaymentClient client = proxy.getPaymentClient();
        proxy.destroy();
        BillingClient.pay("gems");
        // The client kept from before destroy reports -1 straight away, with no idle needed.
        client.purchaseFlow("o", "gems", null, null, null, 0, "u", "d", "g", (e, p) -> results.add(code(e)));
        assertEquals("-1", results.get(results.size() - 1));
    }

    @Test
    public void paymentTypePicksTheClient() {
        assertTrue(new GPCPaymentClientProxy(game, 4).getPaymentClient() instanceof SamsungPaymentClient);
        assertTrue(new GPCPaymentClientProxy(game, 3).getPaymentClient() instanceof HuaweiPaymentClient);
        // 7 maps to Google like GOOGLE_PLAY; 4 gives Samsung and 3 gives Huawei.
        assertTrue(new GPCPaymentClientProxy(game, 7).getPaymentClient() instanceof GoogleBillingPaymentClient);
        assertTrue(new GPCPaymentClientProxy(game, GPCSDKConstant.PaymentType.HUAWEI).getPaymentClient() instanceof HuaweiPaymentClient);
        assertTrue(new GPCPaymentClientProxy(game, GPCSDKConstant.PaymentType.GOOGLE_PLAY).getPaymentClient() instanceof GoogleBillingPaymentClient);
    }
}
