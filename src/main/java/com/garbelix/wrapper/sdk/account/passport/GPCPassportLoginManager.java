/*
 * Shared constants of the passport flow: the request codes a caller passes, the result codes
 * GPCPassportWebViewActivity returns, and the intent extra keys that carry its exception code and
 * token.
 */
package com.garbelix.wrapper.sdk.account.passport;

public class GPCPassportLoginManager {

    private static final String TAG = "GPCPassportLoginManager";

    public static final int VERSION = 1;
    public static final int CANCEL_CODE = 1001;
    public static final int AUTH_FAILED_CODE = 1002;
    public static final String KEY_EXCEPTION_CODE = "KEY_EXCEPTION_CODE";
    public static final String KEY_TOKEN = "GPC_PASSPORT_TOKEN";

    public static final int REQUEST_CODE_LOGIN = 0x4101;
    public static final int REQUEST_CODE_BIND = 0x4102;
    public static final int RESULT_CODE_SUCEESS = 0x4201;
    public static final int RESULT_CODE_FAILED = 0x4202;
    public static final int RESULT_CODE_CANCEL = 0x4203;
}
