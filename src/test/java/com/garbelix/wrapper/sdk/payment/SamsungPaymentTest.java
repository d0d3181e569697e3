/*
 * Robolectric tests drive GPCPaymentClientProxy against IapHelper and check the codes and data
 * each callback passes back. Before each test, IapHelper is reset and given one product, 'coins',
 * and a new proxy is built on a MainActivity started through TestHost. Callback codes are turned
 * into strings by HuaweiPaymentTest.code and gathered in results. Each test compares the whole
 * list, so both the number of callbacks and their order matter.
 */
package com.garbelix.wrapper.sdk.payment;

import static com.garbelix.wrapper.sdk.payment.HuaweiPaymentTest.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.flow.client.GPCPaymentClientProxy;
import com.melmerio.android.TestHost;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamsungPaymentTest {
    private GPCPaymentClientProxy proxy;
    /**
     * JUnit makes a new test instance for each test, so results and purchases start empty every
     * time; results keeps callback output in arrival order.
     */
    private final List<String> results = new ArrayList<>();
    private final List<GPCPaymentClientPurchase> purchases = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // reset runs before putProduct so that products and payments set by an earlier test do not
        // carry over into this one.
        IapHelper.reset();
        IapHelper.putProduct(new ProductVo("{\"mItemId\":\"coins\",\"mItemName\":\"Coins\",\"mItemPriceString\":\"$0.99\","
                + "\"mCurrencyCode\":\"USD\",\"mItemDesc\":\"a bag\",\"mType\":\"item\"}"));
        proxy = new GPCPaymentClientProxy(TestHost.startGame().get(), 4);
    }

    private void buy(String item) {
        // Uses a fixed order id and user fields, records the callback's code, and keeps any
        // purchases it returns. The main looper is then idled so that callbacks posted there run
        // before buy returns.
        proxy.purchaseFlow("order-9", item, null, null, null, 0, "u", "d", "g", (e, bought) -> {
            results.add(code(e));
            if (bought != null) {
                purchases.addAll(bought);
            }
        });
        TestHost.idle();
    }

    @Test
    public void initAndSkuDetails() {
        proxy.init(e -> results.add(code(e)));
        proxy.querySkuDetails(List.of("coins"), List.of("none"), (e, list) ->
                list.forEach(d -> results.add(d.getSku() + " " + d.getPrice() + " " + d.getTitle() + " " + d.getType())));
        TestHost.idle();
        // The first entry is the code from init. The detail query then adds one line for 'coins',
        // and the id 'none' in the second list adds no line.
        assertEquals(List.of("none", "coins $0.99 Coins item"), results);
    }

    @Test
    public void paymentPassesThePayloadThrough() {
        buy("coins");
        IapHelper.pay("coins");
        buy("coins");
        buy("unknown");
        IapHelper.pay("coins");
        IapHelper.losePassThrough();
        buy("coins");
        // Traced buy by buy: unpaid 'coins' gives -3, paid 'coins' gives none, 'unknown' gives -1,
        // and paid 'coins' after losePassThrough gives 120908. purchases.get(0) comes from the
        // first callback that returned a list.
        assertEquals(List.of("-3", "none", "-1", "120908"), results);
        assertEquals("coins", purchases.get(0).getSku());
    }

    @Test
    public void ownedItemsAreConsumedByPurchaseId() {
        IapHelper.pay("coins");
        buy("coins");
        proxy.queryPurchases((e, list) -> list.forEach(p -> results.add("owned:" + p.getToken().equals(purchases.get(0).getToken()))));
        TestHost.idle();
        proxy.consume(purchases.get(0), "u", (e, p) -> results.add(code(e)));
        TestHost.idle();
        proxy.consume(null, "u", (e, p) -> results.add(code(e)));
        proxy.acknowledgePurchase(purchases.get(0), "u", e -> results.add(code(e)));
        // Pay and buy gives none, and the owned list holds a purchase with the bought token.
        // Consuming it gives none, consuming null gives 120906, and acknowledging gives none.
        assertEquals(List.of("none", "owned:true", "none", "120906", "none"), results);
        assertFalse(proxy.onActivityResult(1, Activity.RESULT_OK, null));
        proxy.destroy();
    }

    @Test
    public void callsWhileAnotherOperationRunsAreRefused() throws Exception {
        // An owned purchase whose JSON holds only a purchase id, with no IapHelper payment behind
        // it.
        GPCPaymentClientPurchase owned = new GPCPaymentClientPurchase(new OwnedProductVo("{\"mPurchaseId\":\"p1\"}"));
        proxy.querySkuDetails(List.of("coins"), null, (e, list) -> results.add(code(e)));
        proxy.querySkuDetails(List.of("coins"), null, (e, list) -> results.add(code(e)));
        proxy.queryPurchases((e, list) -> results.add(code(e)));
        proxy.consume(owned, "u", (e, p) -> results.add(code(e)));
        buy("coins");
        // Exactly one callback is expected for each of the five calls. Only the last one, the
        // purchase, reports none.
        assertEquals(List.of("120911", "120910", "120909", "120913", "none"), results);
    }
}
