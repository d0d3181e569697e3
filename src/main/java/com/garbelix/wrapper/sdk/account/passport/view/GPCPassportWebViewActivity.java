/*
 * Hosts the passport web page in a WebView and turns its outcome into an activity result for the
 * caller. startActivityForResult passes the parameters as a serializable extra, and onCreate reads
 * them back, builds the page URL for the scenario, lower-cases the header names and loads the
 * page. The page ends the flow by navigating to the result URL, whose code, msg and token query
 * values become RESULT_CODE_SUCEESS or RESULT_CODE_FAILED. Load errors of the login page report
 * failure, while the close button, the back button and the back gesture report cancel. Every
 * result goes through the private setResult, which fills the same two extras each time.
 */
package com.garbelix.wrapper.sdk.account.passport.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.garbelix.wrapper.sdk.R;
import com.garbelix.wrapper.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.wrapper.sdk.account.passport.bean.GPCPassportScenario;
import com.garbelix.wrapper.sdk.utils.common.GPCURLHelper;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;
import com.garbelix.wrapper.util.LogUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GPCPassportWebViewActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GPCPassportWebView";
    /**
     * Intent extra key that carries the params proxy from startActivityForResult to onCreate.
     */
    private static final String PASSPORT_PARAMS_PROXY = "passportParamsProxy";
    private RelativeLayout contentLayout;
    private IGPCPassportParamsProxy passportParamsProxy;
    private CommonWebViewLayout commonWebViewLayout;
    private OnBackInvokedCallback onBackInvokedCallback;
    /**
     * Value of the code query parameter that marks success; any other value, including a missing
     * code, is reported as failure.
     */
    public static final String SUCCESS_CODE = "0";
    public static final String QUERY_CODE = "code";
    public static final String QUERY_MSG = "msg";
    public static final String QUERY_TOKEN = "token";

    /**
     * Written into the login URL to tell the page whether auditing is on.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    /**
     * The proxy travels as an intent extra and onCreate reads it back with getSerializableExtra,
     * so it must be Serializable.
     */
    public static void startActivityForResult(Activity activity, int requestCode, IGPCPassportParamsProxy paramsProxy) {
        Intent intent = new Intent(activity, GPCPassportWebViewActivity.class);
        intent.putExtra(PASSPORT_PARAMS_PROXY, paramsProxy);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gpc_passport_webview);
        // From Android 13 on, the back gesture goes through OnBackInvokedDispatcher, so the
        // callback registered here sets cancel and finishes; onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    setResult(GPCPassportLoginManager.RESULT_CODE_CANCEL,"","","");
                    finish();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        }

        // Each later step reads this proxy, so the activity has to be opened through
        // startActivityForResult above, or onCreate fails with a NullPointerException when it
        // builds the URL.
        passportParamsProxy = (IGPCPassportParamsProxy) getIntent().getSerializableExtra(PASSPORT_PARAMS_PROXY);

        contentLayout = findViewById(R.id.rl_content);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // The provider hands CommonWebViewLayout the user agent from the proxy and the fixed name
        // gpc.
        commonWebViewLayout = new CommonWebViewLayout(this, new CommonWebViewLayout.WebViewProvider() {
            @Override
            public String getUserAgent() {
                return passportParamsProxy.getUserAgent();
            }

            @Override
            public String getJsName() {
                return "gpc";
            }
        });
        contentLayout.addView(commonWebViewLayout);

        commonWebViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                // Only a navigation whose URL contains the result URL for this domain ends the
                // flow; other URLs do nothing here.
                if (url.contains(GPCURLHelper.getGPCPassportResultURL(passportParamsProxy.getDomain()))) {
                    // Example: a query of code=0&msg=ok&token=abc gives a success result with
                    // token abc, while code=5 gives RESULT_CODE_FAILED with exception code 5. Keys
                    // other than code, msg and token are ignored, and a repeated key keeps its
                    // last value.
                    String query = URI.create(url).getQuery();
                    if (query != null) {
                        String[] split = query.split("&");
                        try {
                            String code = "";
                            String msg = "";
                            String token = "";
                            for (String pair : split) {
                                String key, value;
                                // A pair without an equals sign gives index -1, so substring
                                // throws and the catch reports failure with code 114101.
                                int index = pair.indexOf("=");
                                key = pair.substring(0, index);
                                value = pair.substring(index + 1);
                                if (QUERY_CODE.equals(key)) {
                                    code = value;
                                } else if (QUERY_MSG.equals(key)) {
                                    msg = value;
                                } else if (QUERY_TOKEN.equals(key)) {
                                    token = value;
                                }
                            }

                            if (SUCCESS_CODE.equals(code)) {
                                setResult(GPCPassportLoginManager.RESULT_CODE_SUCEESS, code, msg, token);
                            } else {
                                setResult(GPCPassportLoginManager.RESULT_CODE_FAILED, code, msg, token);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            setResult(GPCPassportLoginManager.RESULT_CODE_FAILED, "114101", "", "");
                        }
                    }
                    // When the result URL has no query, no result is set here before the activity
                    // finishes.
                    finish();
                }
            }

            @Override
            public void closeButtonClickListener() {
                setResult(GPCPassportLoginManager.RESULT_CODE_CANCEL,"","","");
                finish();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Both network errors and HTTP errors go to onRequestError, which filters them by
                // request URL.
                onRequestError(request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                onRequestError(request);
            }
        });

        // The plain auth URL is a format string that takes the action and the time zone. Login
        // uses a separate template that also takes the audit flag, for example sign_in,
        // Europe/Berlin, 1. For an unknown scenario the unformatted URL is loaded after logging.
        String webURL = GPCURLHelper.getGPCPassportAuthURL(passportParamsProxy.getDomain());

        String timeZoneId = TimeZone.getDefault().getID();
        if (GPCPassportScenario.GPCPassportScenarioLogin.getScenario() == passportParamsProxy.getScenario()) {
            webURL = String.format(GPCURLHelper.getGPCPassportAuthURLWtihAudting(passportParamsProxy.getDomain()), "sign_in", timeZoneId, passportParamsProxy.getIsForAudting() ? TRUE : FALSE);
        }else if (GPCPassportScenario.GPCPassportScenarioBinding.getScenario() == passportParamsProxy.getScenario()) {
            webURL = String.format(webURL, "bind", timeZoneId);
        }else if (GPCPassportScenario.GPCPassportScenarioAuth.getScenario() == passportParamsProxy.getScenario()) {
            webURL = String.format(webURL, "auth", timeZoneId);
        }else {
            LogUtils.e(TAG,"unknown scenario:" + passportParamsProxy.getScenario());
        }

        Map<String, String> webHeader = passportParamsProxy.getHeaders(webURL);

        // Header names are lower-cased with Locale.US so the result does not depend on the device
        // locale. If two names differ only in case, one value overwrites the other.
        Map<String, String> headers = new HashMap<>(webHeader.size());

        for (String key: webHeader.keySet()) {
            headers.put(key.toLowerCase(Locale.US), webHeader.get(key));
        }

        commonWebViewLayout.loadUrl(webURL, headers);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in onCreate so it does not outlive the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && null != onBackInvokedCallback) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
        }
    }

    /**
     * Reports a load error as RESULT_CODE_FAILED with exception code 114107 and closes the
     * activity, unless the request is filtered out.
     */
    private void onRequestError(WebResourceRequest request) {
        if (isIgnoreReceivedErrorByRequest(request)) {
            return;
        }

        setResult(GPCPassportLoginManager.RESULT_CODE_FAILED, "114107", "", "");

        finish();
    }

    // only errors of the login page itself are reported
    private boolean isIgnoreReceivedErrorByRequest(WebResourceRequest request) {
        // Below Android 5.0 every error is ignored. From 5.0 on, an error counts only when its URL
        // contains embed/login/index, so errors of other requests, such as sub-resources, leave
        // the page open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        if (TextUtils.isEmpty(request.getUrl().toString())) {
            return true;
        }

        if (!request.getUrl().toString().contains("embed/login/index")) {
            return true;
        }

        return false;
    }

    /**
     * Every result of this activity carries both extras, with empty strings on cancel.
     */
    private void setResult(int resultCode, String exceptionCode, String msg, String token) {
        Intent intent = new Intent();
        intent.putExtra(GPCPassportLoginManager.KEY_EXCEPTION_CODE, exceptionCode);
        intent.putExtra(GPCPassportLoginManager.KEY_TOKEN, token);
        setResult(resultCode, intent);
    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The back and close views both cancel with empty extras.
        if (viewId == R.id.rl_back || viewId == R.id.iv_close) {
            setResult(GPCPassportLoginManager.RESULT_CODE_CANCEL,"","","");
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the result is set here; super.onKeyDown still runs, and the default back handling
        // then closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(GPCPassportLoginManager.RESULT_CODE_CANCEL,"","","");
        }
        return super.onKeyDown(keyCode, event);
    }
}
