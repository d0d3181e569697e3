/*
 * Static helpers for Unity script code, each acting on UnityPlayer.currentActivity: a toast posted
 * to the UI thread, Google token fetches handed to GetGoogleAccountTokenProxyActivity, and opening
 * a URL with an ACTION_VIEW intent.
 */
package com.garbelix.sdk.unity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class GPCNativeUtils {
    /**
     * One Toast is created on first use and reused, so a new message replaces the text of the
     * current one rather than queueing.
     */
    private static Toast toast;
    private static final String TAG = "GPCNativeUtils";

    /**
     * 显示吐司
     *
     * @param text
     */
    public static void showToast(final String text) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (null == toast) {
                        toast = Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(text);
                    }
                    toast.show();
                } catch (Exception e) {
                    Log.e(TAG, "showToast", e);
                }
            }
        });
    }

    /**
     * Receives an Activity result code and a token, which is empty when no token was obtained.
     */
    public interface GoogleAccountTokenListener {
        void onComplete(int resultCode, String token);
    }

    /**
     * Get Google account token
     */
    public static void fetchGoogleTokenLegacy(GoogleAccountTokenListener listener) {
        GetGoogleAccountTokenProxyActivity.fetchTokenLegacy(listener);
    }

    /**
     * Get Google account token
     */
    public static void fetchGoogleToken(GoogleAccountTokenListener listener) {
        GetGoogleAccountTokenProxyActivity.fetchToken(listener);
    }

    /**
     * Open the url in an external browser
     */
    public static void openBrowser(String url) {
        // Parse errors, or no app able to view the URI, are caught and only printed.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            UnityPlayer.currentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
