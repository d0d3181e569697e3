/*
 * Robolectric tests for getting a Google token through GetGoogleAccountTokenProxyActivity.
 * startProxy asks GPCNativeUtils for a token, takes the proxy intent that the game activity
 * started, and builds the proxy from it. Each test then answers the proxy's started activities and
 * checks what the listener recorded as "code:token". The cases are the sign-in path (an id token,
 * or a cancel) and the legacy account path with a consent step.
 */
package com.garbelix.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melmerio.android.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleTokenTest {
    /**
     * The scope string the legacy path asks for. The test stores the token under exactly this type
     * so the proxy's fetch after consent finds it.
     */
    private static final String SCOPES = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";
    private Activity game;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // The game activity whose started activities startProxy inspects.
        game = TestHost.startGame().get();
    }

    private GetGoogleAccountTokenProxyActivity startProxy(boolean legacy) {
        // Records each callback as "code:token". For example, an OK sign-in gives RESULT_OK +
        // ":id-token-1", and a cancel gives RESULT_CANCELED followed by an empty token.
        GPCNativeUtils.GoogleAccountTokenListener listener = (code, token) -> results.add(code + ":" + token);
        if (legacy) {
            GPCNativeUtils.fetchGoogleTokenLegacy(listener);
        } else {
            GPCNativeUtils.fetchGoogleToken(listener);
        }
        Intent proxy = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GetGoogleAccountTokenProxyActivity.class, proxy).setup().get();
    }

    @Test
    public void signInScreenResultGivesTheIdToken() {
        GetGoogleAccountTokenProxyActivity proxy = startProxy(false);
        Intent signIn = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // The sign-in intent must carry the configured server client id.
        assertEquals("placeholder-web-client-id", signIn.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        shadowOf(proxy).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-1"));
        assertEquals(List.of(Activity.RESULT_OK + ":id-token-1"), results);
        // The proxy finishes itself once it has delivered the result.
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void cancelledSignInGivesCanceledAndNoToken() {
        GetGoogleAccountTokenProxyActivity proxy = startProxy(false);
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(Activity.RESULT_CANCELED + ":"), results);
    }

    @Test
    public void legacyTokenAfterConsent() throws InterruptedException {
        Account account = new Account("player@example.com", GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Adds the account to the shadow AccountManager so the picked account name resolves.
        shadowOf(accounts).addAccount(account);
        GetGoogleAccountTokenProxyActivity proxy = startProxy(true);
        ShadowActivity shadow = shadowOf(proxy);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
        // The consent screen starts only after the picked account is handled off the test thread,
        // so the test waits for it.
        TestHost.await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent consent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(GoogleAuthUtil.ACTION_CONSENT, consent.getAction());
        // Setting the token before answering consent lets the proxy's next fetch return it.
        accounts.setAuthToken(account, SCOPES, "oauth-token-1");
        shadow.receiveResult(consent, Activity.RESULT_OK, null);
        TestHost.await(() -> !results.isEmpty());
        assertEquals(List.of(Activity.RESULT_OK + ":oauth-token-1"), results);
    }
}
