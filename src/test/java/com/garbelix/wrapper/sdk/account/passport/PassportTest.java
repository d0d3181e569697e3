/*
 * Opens the passport web login activity through GPCPassportHelper and checks what it loads: the
 * URL, the headers and the user agent. It also checks how result and error URLs become activity
 * results, and each way the user can cancel. open() launches from the game, takes the intent
 * started for a result and builds the passport activity from it, so each call yields a separate
 * instance. Page events are driven by calling the WebViewClient taken from ShadowWebView directly,
 * with no network.
 */
package com.garbelix.wrapper.sdk.account.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garbelix.wrapper.sdk.R;
import com.garbelix.wrapper.sdk.account.passport.view.GPCPassportWebViewActivity;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;
import com.melmerio.android.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PassportTest {
    /**
     * The page redirects to this prefix with query parameters, and the activity reads code, msg
     * and token from them.
     */
    private static final String RESULT_URL = "https://localhost/embed/login/result";
    private Activity game;

    @Before
    public void setUp() {
        game = TestHost.startGame().get();
    }

    /**
     * The scenario picks the page action: 0 sign_in, 1 bind, 2 auth. Argument order matters: e1 to
     * e3 come before the 0x336699 colour and the family, and e4 comes last.
     */
    private GPCPassportWebViewActivity open(int scenario) {
        GPCPassportHelper.enterWeb(GPCPassportLoginManager.REQUEST_CODE_LOGIN, scenario, "game-9", "key-9", true, "3.1",
                "e1", "e2", "e3", 0x336699, "family-9", "e4");
        // Fails here unless enterWeb started an activity for a result from the game with the login
        // request code.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GPCPassportLoginManager.REQUEST_CODE_LOGIN, started.requestCode);
        // setup() runs through onResume, so the page has already been loaded when a test reads the
        // last loaded URL.
        return Robolectric.buildActivity(GPCPassportWebViewActivity.class, started.intent).setup().get();
    }

    private static WebView page(Activity activity) {
        // The web layout is expected as the first child of rl_content.
        ViewGroup content = activity.findViewById(R.id.rl_content);
        return ((CommonWebViewLayout) content.getChildAt(0)).getWebView();
    }

    /**
     * A minimal main-frame GET request that tells the error callbacks which URL failed.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void loginPageLoadsWithEveryValueOfTheGame() {
        ShadowWebView web = shadowOf(page(open(0)));
        // time_zone is the device's default zone ID, so the expected string is built from TimeZone
        // at run time. for_audting=1 goes with the true flag passed in open; enterNativeApp with
        // false yields 0.
        assertEquals("https://localhost/embed/login/index?action=sign_in&time_zone=" + TimeZone.getDefault().getID() + "&for_audting=1",
                web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("game-9", headers.get("x-gpc-gameid"));
        assertEquals("3.1", headers.get("x-gpc-version"));
        assertEquals("family-9", headers.get("x-gpc-family"));
        // Joining the four extra headers checks all of them in one assertion.
        assertEquals("e1e2e3e4", headers.get("x-gpc-extra1") + headers.get("x-gpc-extra2") + headers.get("x-gpc-extra3") + headers.get("x-gpc-extra4"));
        // A fresh scenario-2 activity shows the colour 0x336699 in its user agent as the eight hex
        // digits FF336699.
        assertTrue(page(open(2)).getSettings().getUserAgentString().contains("FF336699"));
    }

    @Test
    public void bindingAndAuthPagesCarryTheirAction() {
        assertTrue(shadowOf(page(open(1))).getLastLoadedUrl().contains("action=bind&time_zone="));
        assertTrue(shadowOf(page(open(2))).getLastLoadedUrl().contains("action=auth&time_zone="));
    }

    @Test
    public void resultUrlBecomesTheActivityResult() {
        GPCPassportWebViewActivity ok = open(0);
        // The client is called by hand with a result URL. code=0 means success, and the token
        // comes back under KEY_TOKEN.
        shadowOf(page(ok)).getWebViewClient().shouldOverrideUrlLoading(page(ok), RESULT_URL + "?code=0&msg=ok&token=tk-1");
        assertEquals(GPCPassportLoginManager.RESULT_CODE_SUCEESS, shadowOf(ok).getResultCode());
        assertEquals("tk-1", shadowOf(ok).getResultIntent().getStringExtra(GPCPassportLoginManager.KEY_TOKEN));
        assertTrue(ok.isFinishing());
        GPCPassportWebViewActivity failed = open(0);
        // A code other than 0, here 114003, gives RESULT_CODE_FAILED and is passed back unchanged.
        shadowOf(page(failed)).getWebViewClient().shouldOverrideUrlLoading(page(failed), RESULT_URL + "?code=114003&msg=no");
        assertEquals(GPCPassportLoginManager.RESULT_CODE_FAILED, shadowOf(failed).getResultCode());
        assertEquals("114003", shadowOf(failed).getResultIntent().getStringExtra(GPCPassportLoginManager.KEY_EXCEPTION_CODE));
        GPCPassportWebViewActivity malformed = open(0);
        // "?code0" has no '=', so no code can be read, and the activity reports its own 114101
        // instead.
        shadowOf(page(malformed)).getWebViewClient().shouldOverrideUrlLoading(page(malformed), RESULT_URL + "?code0");
        assertEquals("114101", shadowOf(malformed).getResultIntent().getStringExtra(GPCPassportLoginManager.KEY_EXCEPTION_CODE));
        GPCPassportWebViewActivity other = open(0);
        // A login URL that is not the result path leaves the activity open.
        shadowOf(page(other)).getWebViewClient().shouldOverrideUrlLoading(page(other), "https://localhost/embed/login/help");
        assertFalse(other.isFinishing());
    }

    @Test
    public void closeBackAndBackKeyCancel() {
        // The view at index 1 beside the web view in its parent is the close control tapped here.
        GPCPassportWebViewActivity byClose = open(0);
        ((FrameLayout) page(byClose).getParent()).getChildAt(1).performClick();
        GPCPassportWebViewActivity byBack = open(0);
        byBack.findViewById(R.id.rl_back).performClick();
        GPCPassportWebViewActivity byIcon = open(0);
        byIcon.findViewById(R.id.iv_close).performClick();
        GPCPassportWebViewActivity byKey = open(0);
        // The back key goes through onKeyDown and must also set RESULT_CODE_CANCEL.
        byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (Activity activity : new Activity[]{byClose, byBack, byIcon, byKey}) {
            assertEquals(GPCPassportLoginManager.RESULT_CODE_CANCEL, shadowOf(activity).getResultCode());
        }
        // Finishing is asserted only for the three click paths.
        assertTrue(byClose.isFinishing() && byBack.isFinishing() && byIcon.isFinishing());
    }

    @Test
    public void loadErrorOfTheLoginPageFailsOthersAreIgnored() {
        GPCPassportWebViewActivity activity = open(0);
        WebView web = page(activity);
        // A failing sub-resource such as a script leaves the login flow running, even with a null
        // error object.
        shadowOf(web).getWebViewClient().onReceivedError(web, request("https://localhost/static/app.js"), null);
        assertFalse(activity.isFinishing());
        // An HTTP error on the login index page itself ends the activity with 114107.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request("https://localhost/embed/login/index?action=sign_in"), null);
        assertEquals("114107", shadowOf(activity).getResultIntent().getStringExtra(GPCPassportLoginManager.KEY_EXCEPTION_CODE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAppIsOpenedWithTheFormattedUrl() {
        // The caller supplies request code 7. The intent is ACTION_VIEW, with every value moved
        // into the query of the custom-scheme URL in the order scenario, gameid, secrekey,
        // for_audting, version, family.
        GPCPassportHelper.enterNativeApp(7, 0, "game-9", "key-9", false, "3.1", "phone");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("localhost://localhostgameassistant/auth?scenario=0&gameid=game-9&secrekey=key-9&for_audting=0&version=3.1&family=phone",
                started.intent.getDataString());
    }
}
