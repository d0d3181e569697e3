/*
 * Starts the passport sign-in flow from the current Unity activity in one of two ways, each
 * reporting back through startActivityForResult under the caller's request code. enterNativeApp
 * builds a deep-link URL from a scheme and a domain taken from UtilTool and sends it as an
 * ACTION_VIEW intent, so whichever installed app handles that URL receives it. enterWeb instead
 * packs the parameters into a GPCPassportParamsDefaultProxy and opens GPCPassportWebViewActivity
 * inside this app.
 */
package com.garbelix.wrapper.sdk.account.passport;

import android.content.Intent;
import android.net.Uri;

import com.garbelix.wrapper.sdk.account.passport.view.GPCPassportParamsDefaultProxy;
import com.garbelix.wrapper.sdk.account.passport.view.GPCPassportWebViewActivity;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.UtilTool;
import com.unity3d.player.UnityPlayer;

public class GPCPassportHelper {
    private static final String TAG = "GPCPassportHelper";
    public static void enterNativeApp(int requestCode, int scenario, String gameId, String secretKey, boolean enableAudting, String version, String device) {
        // The audit flag goes into the query as 1 or 0, not as true or false.
        int forAudting = enableAudting ? 1 : 0;
        String scheme = UtilTool.getConcealWord();
        String domain = UtilTool.getConcealWord();
        String passportStr = "%s://"+domain+"gameassistant/auth?scenario=%s&gameid=%s"+"&secrekey=%s&for_audting=%s&version=%s&family=%s";
        // Only gameId, secretKey, version and device are URL-encoded; the scheme is inserted as it
        // is and the scenario as its decimal value.
        String passportURL = String.format(passportStr, scheme, scenario, Uri.encode(gameId),Uri.encode(secretKey),forAudting,Uri.encode(version),Uri.encode(device));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(passportURL));
        // The outcome arrives in this activity's onActivityResult under requestCode.
        UnityPlayer.currentActivity.startActivityForResult(intent,requestCode);
    }

    public static void enterWeb(int requestCode, int scenario, String gameId, String secretKey, boolean enableAudting, String version, String extra1, String extra2, String extra3, int color, String family, String extra4) {
        LogUtils.i(TAG, "enterWeb family:" + family);
        // the color is always made fully opaque
        GPCPassportParamsDefaultProxy paramsProxy = new GPCPassportParamsDefaultProxy(scenario, gameId, secretKey, enableAudting, version, extra1, extra2, extra3, color | 0xff000000, family, extra4);
        GPCPassportWebViewActivity.startActivityForResult(UnityPlayer.currentActivity, requestCode, paramsProxy);
    }
}
