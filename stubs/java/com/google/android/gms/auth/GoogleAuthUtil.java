package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (the sign-in service is not rebuilt): OAuth2
 * tokens are read from Android's AccountManager; an account whose token for the scope is not
 * there yet still needs the user's consent.
 */
public class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";

    /**
     * No main-thread check, unlike Play services, which throws there.
     */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
        for (Account known : accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (known.equals(account)) {
                String token = accountManager.peekAuthToken(account, scope);
                if (token == null) {
                    throw new UserRecoverableAuthException("NeedPermission", new Intent(ACTION_CONSENT)
                            .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
                            .putExtra(AccountManager.KEY_AUTH_TOKEN_LABEL, scope));
                }
                return token;
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    public static void invalidateToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
