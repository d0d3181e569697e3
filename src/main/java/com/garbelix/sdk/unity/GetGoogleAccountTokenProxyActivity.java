/*
 * Activity that obtains a Google token for Unity callers and reports it through a listener. The
 * static fetch methods store the listener and start this activity, with an extra choosing the
 * path. onCreate shows a progress dialog, then either runs Google Sign-In for an ID token, or runs
 * the account picker and fetches an OAuth2 access token for the chosen account on a worker thread.
 * Results pass through onActivityResult into parseResult, and every path ends in onComplete, which
 * calls the listener and finishes.
 */
package com.garbelix.sdk.unity;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class GetGoogleAccountTokenProxyActivity extends FragmentActivity {

    private static final String TAG = "GetGoogleAccountToken";
    /**
     * The first request code is used by the Unity activity when it starts this one; the rest are
     * used by this activity for its own launches, and parseResult tells them apart.
     */
    private static final int REQ_GET_GOOGLE_ACCOUNT_TOKEN = 55664;
    private static final int REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY = 55665;
    private static final int REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED = 55666;
    private static final int REQUEST_AUTHORIZATION = 55667;
    /**
     * This listener is shared by both fetch methods and read in onComplete. A second fetch started
     * before the first completes replaces it, so both activities then report to the later
     * listener.
     */
    private static GPCNativeUtils.GoogleAccountTokenListener sGoogleAccountTokenListener = null;
    private static final String OAUTH2 = "oauth2:";
    private static final String EMAIL_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
    private static final String USER_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
    /**
     * The result is "oauth2:" followed by the profile and email scopes separated by a space, which
     * is the scope string form GoogleAuthUtil.getToken takes for an OAuth2 access token.
     */
    private static final String SCOPES = OAUTH2 + USER_INFO_SCOPE + " " + EMAIL_INFO_SCOPE;

    private ProgressDialog progressDialog;
    private String email;
    private GoogleSignInOptions gso;
    private GoogleSignInClient googleSignInClient;
    private boolean isUseLegacy = false;

    private static final String IS_USE_LEGACY = "is_use_legacy";

    public static void fetchTokenLegacy(GPCNativeUtils.GoogleAccountTokenListener listener) {
        sGoogleAccountTokenListener = listener;
        Intent intent = new Intent();
        intent.putExtra(IS_USE_LEGACY, true);
        intent.setClass(UnityPlayer.currentActivity, GetGoogleAccountTokenProxyActivity.class);
        UnityPlayer.currentActivity.startActivityForResult(intent, REQ_GET_GOOGLE_ACCOUNT_TOKEN);
    }

    public static void fetchToken(GPCNativeUtils.GoogleAccountTokenListener listener) {
        Log.i(TAG, "GetGoogleAccountToken");
        sGoogleAccountTokenListener = listener;
        Intent intent = new Intent();
        intent.putExtra(IS_USE_LEGACY, false);
        intent.setClass(UnityPlayer.currentActivity, GetGoogleAccountTokenProxyActivity.class);
        UnityPlayer.currentActivity.startActivityForResult(intent, REQ_GET_GOOGLE_ACCOUNT_TOKEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        // A missing extra reads as false, so the Sign-In path is the default.
        isUseLegacy = getIntent().getBooleanExtra(IS_USE_LEGACY, false);
        if (!isUseLegacy) {
            showAccountPicker();
        } else {
            showAccountPickerLegacy();
        }
    }

    private void showLoading() {
        // A fresh dialog is made here before either path starts, so hideLoading, called from
        // onActivityResult, finds one set.
        progressDialog = new ProgressDialog(this);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showAccountPicker() {
        String appPackageName = getBaseContext().getPackageName();
        int id = getBaseContext().getResources().getIdentifier("google_web_client_id", "string", appPackageName);
        // Without the google_web_client_id string resource the loading dialog is hidden and the
        // listener gets RESULT_OK with an empty token, as for other sign-in failures.
        if (id == 0) {
            Log.e(TAG, "app name resource id no found!");
            hideLoading();
            onComplete(RESULT_OK, "");
            return;
        }
        String serverClientId = getApplicationContext().getResources().getString(id);
        // requestIdToken with the web client id makes the returned account carry an ID token meant
        // for that server, and that is the token passed to the listener.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED);
    }

    private void showAccountPickerLegacy() {
        // The picker lists only accounts of type com.google; the chosen name arrives as
        // AccountManager.KEY_ACCOUNT_NAME in the result.
        Intent accountManagerIntent = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, false, null, null, null, null);
        startActivityForResult(accountManagerIntent,
                REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.e(TAG, "onActivityResult====" + requestCode + "=====" + resultCode);
        hideLoading();
        parseResult(requestCode, resultCode, data);
    }

    /**
     * On the legacy path this runs on the worker thread, so there the listener is called off the
     * main thread.
     */
    private void onComplete(int resultCode, String token) {
        if (sGoogleAccountTokenListener != null) {
            sGoogleAccountTokenListener.onComplete(resultCode, token);
        }
        finish();
    }

    /**
     * When consent is granted, the legacy fetch is retried with the stored email. A legacy pick
     * with RESULT_OK stores the email and fetches. A Sign-In result goes on whatever its code,
     * since the failure is read from the data. Anything else, such as cancelling the legacy picker
     * or declining consent, reports that result code with an empty token, for example
     * RESULT_CANCELED and "".
     */
    private void parseResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "resultCode=" + resultCode);
        if (requestCode == REQUEST_AUTHORIZATION && resultCode == RESULT_OK) {
            getGoogleAccountTokenLegacy();
        } else {
            if (requestCode == REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY && resultCode == RESULT_OK) {
                email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                getGoogleAccountTokenLegacy();
            } else if (requestCode == REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED) {
                getGoogleAccountToken(data);
            } else {
                onComplete(resultCode, "");
            }
        }
    }

    /**
     * A non-empty ID token gives RESULT_OK with the token, a cancelled sign-in gives
     * RESULT_CANCELED, and every other case gives RESULT_OK with an empty token.
     */
    private void getGoogleAccountToken(Intent data) {
        try {
            // Read the signed-in account; throws ApiException on failure
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String idToken = account.getIdToken();
            Log.d(TAG, "idToken received=" + !TextUtils.isEmpty(idToken));
            // Signing out after reading the token leaves no account signed in with this client.
            googleSignInClient.signOut();
            if (!TextUtils.isEmpty(idToken)) {
                onComplete(RESULT_OK, idToken);
                return;
            }
        } catch (ApiException e) {
            Log.e(TAG, "", e);
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) { //user cancel
                onComplete(RESULT_CANCELED, "");
                return;
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                // Another sign-in is in progress; this one failed and is reported as below.
                onComplete(RESULT_OK, "");
                return;
            }
        }
        onComplete(RESULT_OK, "");
    }

    private void getGoogleAccountTokenLegacy() {
        // GoogleAuthUtil.getToken is a blocking call, so it runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "getGooleAccountTokenLegacy(email):" + email);
                try {
                    String token = GoogleAuthUtil.getToken(GetGoogleAccountTokenProxyActivity.this,
                            email, SCOPES);
                    Log.i(TAG, "get google play account token received: " + !TextUtils.isEmpty(token));
                    // The token is removed from the cache right after reading, so the next fetch
                    // gets a fresh one; the string still goes to the listener.
                    GoogleAuthUtil.invalidateToken(GetGoogleAccountTokenProxyActivity.this, token);
                    if (!TextUtils.isEmpty(token)) {
                        onComplete(RESULT_OK, token);
                        return;
                    }
                } catch (UserRecoverableAuthException e) {
                    // The exception carries a consent intent whose result comes back as
                    // REQUEST_AUTHORIZATION. On RESULT_OK, parseResult calls this method again
                    // with the same email.
                    startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onComplete(RESULT_OK, "");
            }
        }).start();
    }

}
