/*
 * Runs the customer-service web page in a full-screen Dialog over a given activity and bridges it
 * to Android. show builds a fresh WebView layout and loads url with the SSO token added. The
 * page's file inputs go through a storage-permission check to the system image picker, and the
 * chosen image returns to the WebView's pending callback. Picker and permission results arrive on
 * the activity, so the host activity must call onActivityResult, onRequestPermissionsResult and
 * onNewIntent for these flows to complete.
 */
package com.garbelix.tsh.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garbelix.i18n.I18N;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.listener.ContactCustomerServiceListener;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.permision.impl.GPCPermission;
import com.garbelix.operations.permision.impl.GPCPermissionImpl;
import com.garbelix.operations.permision.listener.OnPermissionDialogClickListener;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.permision.ui.GPCPermissionDialogInfo;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.operations.utils.Constant;
import com.garbelix.sdk.unity.MyFirebaseMessagingService;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The customer-service (TSH) web page, shown in a full-screen dialog. There is one, held by
 * TSHybridDialogSingleton; the game activity forwards its results and intents to it.
 */
public class TSHybridDialog implements OnRequestPermissionResultHandleListener {
    /**
     * Given to the layout as its JS name, and the window property that sendLinkOneMessage calls
     * on.
     */
    private static final String JS_NAME = "tsh";
    private static final String STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    private String url;
    private String ssoToken;
    private Dialog dialog;
    private Activity activity;
    private CommonWebViewLayout webViewLayout;
    /**
     * The WebView's file callback awaiting an answer; at most one is held, and each must be
     * answered once, with null when nothing was picked.
     */
    private ValueCallback<Uri[]> pendingFileCallback;
    private final GPCPermission permission = new GPCPermissionImpl();

    /**
     * Package-private, so instances come only from code in this package; it registers itself for
     * permission outcomes.
     */
    TSHybridDialog() {
        permission.setRequestPermissionResultHandleListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows the page on the activity, with the SSO token as the query parameter sso_token.
     */
    public void show(final Activity activity) {
        // A shown dialog is dismissed first, so only the newest show stays on screen; the layout
        // and WebView are rebuilt each time.
        if (isShowing()) {
            dialog.dismiss();
        }
        // Kept for onRequestPermissionsResult, which does nothing before the first show.
        this.activity = activity;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        webViewLayout = new CommonWebViewLayout(activity, new CommonWebViewLayout.WebViewProvider() {
            @Override
            public String getUserAgent() {
                return null;
            }

            @Override
            public String getJsName() {
                return JS_NAME;
            }
        });
        webViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
            }

            @Override
            public void closeButtonClickListener() {
                dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }
        });
        webViewLayout.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any earlier unanswered callback gets null first, so a new chooser never leaves
                // an old one waiting.
                giveFiles(null);
                pendingFileCallback = filePathCallback;
                if (permission.hasPermission(activity, STORAGE_PERMISSION)) {
                    openPicker(activity);
                } else {
                    permission.requestPermission(activity, Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS, STORAGE_PERMISSION);
                }
                // Returning true tells the WebView the chooser is handled here and
                // filePathCallback will be answered.
                return true;
            }
        });
        dialog.setContentView(webViewLayout);
        dialog.show();
        // A null url is treated as empty. An existing query such as game_id is kept, and sso_token
        // is appended, encoded by Uri.Builder.
        Uri.Builder page = Uri.parse(url == null ? "" : url).buildUpon();
        if (!TextUtils.isEmpty(ssoToken)) {
            page.appendQueryParameter("sso_token", ssoToken);
        }
        webViewLayout.loadUrl(page.build().toString(), new HashMap<String, String>());
    }

    /**
     * Passes a LinkOne message to the page while it is showing; otherwise nothing happens.
     */
    public void sendLinkOneMessage(int type, String content) {
        if (!isShowing()) {
            return;
        }
        // JSONObject.quote makes content a JavaScript string literal, so type 2 and content He
        // said "hi" produce onLinkOneMessage(2,"He said \"hi\"").
        webViewLayout.getWebView().evaluateJavascript("javascript:window." + JS_NAME + ".onLinkOneMessage("
                + type + "," + JSONObject.quote(content) + ")", null);
    }

    private void openPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE);
    }

    private void giveFiles(Uri[] files) {
        if (pendingFileCallback != null) {
            pendingFileCallback.onReceiveValue(files);
            pendingFileCallback = null;
        }
    }

    /**
     * Results for other request codes are ignored; a cancelled pick or an empty result gives the
     * page null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE) {
            return;
        }
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        giveFiles(picked == null ? null : new Uri[]{picked});
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (activity != null) {
            permission.handlePermissionResult(activity, requestCode, permissions, results);
        }
    }

    /**
     * Answers the launch intent that OperationsSDK marks when its intent model is on, by reopening
     * the page through contactCustomerService. The result is ignored, so a failed check shows
     * nothing.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        if (intent != null && MyFirebaseMessagingService.ACTION_TSH_NOTIFICATION.equals(intent.getAction())) {
            OperationsSDK.sharedInstance().contactCustomerService(activity, new ContactCustomerServiceListener() {
                @Override
                public void onComplete(GPCException e) {
                }
            });
        }
    }

    @Override
    public void onPermissionGranted(Activity activity, int requestCode, List<String> grantedList) {
        // After a granted request the picker opens, while the page's callback stays pending.
        openPicker(activity);
    }

    @Override
    public void onPermissionDenied(Activity activity, int requestCode, List<String> deniedList) {
        // A denied request answers the page with null so its file input is released.
        giveFiles(null);
    }

    @Override
    public void onPermissionNoAsked(final Activity activity, int requestCode, List<String> noAskedList) {
        // Dialog texts come from the SDK's text table; a key the game never added shows as the key
        // itself, such as permission_storage_title.
        I18N texts = OperationsSDK.sharedInstance().getI18N();
        permission.setUIConfiguration(new GPCPermissionUIConfiguration(new GPCPermissionDialogInfo(
                texts.get("permission_storage_title"), texts.get("permission_storage_message"),
                texts.get("permission_cancel"), texts.get("permission_settings"))));
        permission.showDialog(activity, permission.configuration.getNoAskedDialogInfo(), new OnPermissionDialogClickListener() {
            @Override
            public void negativeButtonClick(DialogInterface dialog) {
                giveFiles(null);
            }

            @Override
            public void positiveButtonClick(DialogInterface dialog) {
                // Both buttons answer the page with null, so after granting in settings the user
                // has to choose the file again.
                giveFiles(null);
                permission.gotoAppPermissionSettingPage(activity);
            }
        });
    }
}
