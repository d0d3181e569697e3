/*
 * Exercises OperationsHelper: parsing the JSON config, opening the customer service page in a
 * dialog with the proxy's token, passing LinkOne messages into that page, and small lookups for
 * the version, texts and image sizes. setUp starts the game and installs a valid config and a
 * token proxy. tearDown closes dialogs and removes the proxy, since both persist across tests.
 */
package com.garbelix.wrapper.sdk.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.OperationsURL;
import com.garbelix.resourcestorage.OPSImageSizeType;
import com.garbelix.tsh.base.TSHybridDialogSingleton;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;
import com.melmerio.android.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperationsHelperTest {
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.startGame();
        OperationsHelper.initWithConfig("{\"server_url\":\"http://127.0.0.1:9\",\"game_id\":\"g7\"}", null);
        OperationsHelper.setProxy(() -> "sso-7");
    }

    @After
    public void tearDown() {
        TestHost.dismissDialogs();
        OperationsHelper.setProxy(null);
    }

    private WebView page() {
        // The customer service page is the first child of the latest dialog's content view.
        FrameLayout content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return ((CommonWebViewLayout) content.getChildAt(0)).getWebView();
    }

    @Test
    public void validConfigIsNoneAndBadConfigAnError() {
        GPCOperationsPreparedListener listener = results::add;
        // The listener fires during initWithConfig, so results fill in call order. server_url
        // alone is accepted. Text that is not JSON and JSON without server_url both give
        // CONFIG_ILLEGAL.
        OperationsHelper.initWithConfig("{\"server_url\":\"http://127.0.0.1:9\"}", listener);
        OperationsHelper.initWithConfig("not json", listener);
        OperationsHelper.initWithConfig("{\"game_id\":\"g7\"}", listener);
        assertTrue(((GPCWrapperException) results.get(0)).isNone());
        assertEquals(Constant.Init.CONFIG_ILLEGAL, ((GPCWrapperException) results.get(1)).getCode());
        assertEquals(Constant.Init.CONFIG_ILLEGAL, ((GPCWrapperException) results.get(2)).getCode());
    }

    @Test
    public void customerServiceOpensTheTshPageWithTheGamesToken() {
        // The callback receives true when the page opened. The URL is server_url + /tsh/index with
        // game_id and the proxy's token.
        OperationsHelper.contactCustomerService(results::add);
        assertEquals(List.of(true), results);
        assertEquals("http://127.0.0.1:9/tsh/index?game_id=g7&sso_token=sso-7", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void customerServiceWithoutTokenOrConfigFails() {
        // When the proxy returns an empty token, the helper reports false.
        OperationsHelper.setProxy(() -> "");
        OperationsHelper.contactCustomerService(results::add);
        // Calling the SDK directly shows its codes: a missing token gives WEB_SSOTOKEN_ILLEGAL.
        OperationsSDK.sharedInstance().contactCustomerService(null, e -> results.add(e.getCode()));
        OperationsURL.setOperationsBaseUrl("");
        // The empty token is still in place, yet the answer is SERVER_DATA_ILLEGAL, so the base
        // URL is checked first.
        OperationsSDK.sharedInstance().contactCustomerService(null, e -> results.add(e.getCode()));
        assertEquals(List.of(false, Constant.ContactCustomerService.WEB_SSOTOKEN_ILLEGAL,
                Constant.ContactCustomerService.SERVER_DATA_ILLEGAL), results);
    }

    @Test
    public void linkOneMessageReachesTheShowingPageOnly() {
        OperationsHelper.contactCustomerService(results::add);
        OperationsHelper.didReceiveLinkOneMessage(3, "it's \"new\"");
        // The text arrives as a JS string literal: double quotes get a backslash, the apostrophe
        // stays as it is, and the id 3 is a bare number.
        assertEquals("javascript:window.tsh.onLinkOneMessage(3,\"it's \\\"new\\\"\")", shadowOf(page()).getLastEvaluatedJavascript());
        WebView shown = page();
        // Once the dialog is closed, message 4 reaches no page: the singleton dialog is not
        // showing, and the old web view never evaluates "later".
        TestHost.dismissDialogs();
        OperationsHelper.didReceiveLinkOneMessage(4, "later");
        assertFalse(TSHybridDialogSingleton.INSTANCE.get().isShowing());
        assertFalse(shadowOf(shown).getLastEvaluatedJavascript().contains("later"));
    }

    @Test
    public void versionTextsAndImageSizes() {
        assertEquals("v1.21.0", OperationsHelper.getVersionName());
        OperationsHelper.add("prompt_upload_failure", "Upload failed");
        assertEquals("Upload failed", OperationsSDK.sharedInstance().getI18N().get("prompt_upload_failure"));
        // An unknown key comes back as itself.
        assertEquals("no_such_key", OperationsSDK.sharedInstance().getI18N().get("no_such_key"));
        assertEquals(OPSImageSizeType.OPSImageSizeSmall, OperationsHelper.getOPSImageSizeType(1));
        assertEquals(OPSImageSizeType.OPSImageSizeMedium, OperationsHelper.getOPSImageSizeType(2));
        assertEquals(OPSImageSizeType.OPSImageSizeLarge, OperationsHelper.getOPSImageSizeType(3));
        // 1, 2 and 3 map to small, medium and large; 7, outside those, gives the original size.
        assertEquals(OPSImageSizeType.OPSImageSizeOriginal, OperationsHelper.getOPSImageSizeType(7));
    }
}
