/*
 * Builds a full-size WebView with JavaScript and DOM storage enabled, plus a close button pinned
 * top-right, and relays page events to whichever WebViewState is set. The button and the page's
 * close() call, exposed under the provider's JS name, both end in onCloseClicked. Navigation,
 * load-finished and error callbacks are passed through unchanged. Each relay checks webViewState
 * for null, so events that arrive before setWebViewState are dropped.
 */
package com.garbelix.wrapper.sdk.utils.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * A WebView with a close button above it. What the page does is reported to the WebViewState;
 * the user agent and the JavaScript name come from the WebViewProvider.
 */
public class CommonWebViewLayout extends FrameLayout {

    public interface WebViewProvider {
        String getUserAgent();

        String getJsName();
    }

    public interface WebViewState {
        void onPageFinished(WebView view, String url);

        void shouldOverrideUrlLoading(WebView view, String url);

        void closeButtonClickListener();

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }

    private final WebView webView;
    private WebViewState webViewState;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CommonWebViewLayout(Context context, WebViewProvider provider) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A null user agent keeps the WebView's default string.
        if (provider.getUserAgent() != null) {
            webView.getSettings().setUserAgentString(provider.getUserAgent());
        }
        // The page closes itself through window.<jsName>.close().
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                // JavaScript interface methods run on a WebView background thread, so the close is
                // posted to the UI thread before it reaches the listener.
                post(() -> onCloseClicked());
            }
        }, provider.getJsName());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webViewState != null) {
                    webViewState.shouldOverrideUrlLoading(view, url);
                }
                // Returning false lets the WebView load every URL itself; the state is only told
                // about the navigation and cannot stop it.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewState != null) {
                    webViewState.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (webViewState != null) {
                    webViewState.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (webViewState != null) {
                    webViewState.onReceivedHttpError(view, request, errorResponse);
                }
            }
        });
        // The WebView is added first so the button, added after it, draws on top.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView closeButton = new TextView(context);
        closeButton.setText("\u2715");
        closeButton.setTextSize(20);
        closeButton.setTextColor(Color.WHITE);
        // The 0xCC alpha (204 of 255) makes the dark grey background about 80% opaque.
        closeButton.setBackgroundColor(0xCC333333);
        closeButton.setPadding(24, 12, 24, 12);
        closeButton.setOnClickListener(v -> onCloseClicked());
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private void onCloseClicked() {
        if (webViewState != null) {
            webViewState.closeButtonClickListener();
        }
    }

    public void setWebViewState(WebViewState webViewState) {
        this.webViewState = webViewState;
    }

    /**
     * The headers are sent as extra request headers with this load only.
     */
    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public WebView getWebView() {
        return webView;
    }
}
