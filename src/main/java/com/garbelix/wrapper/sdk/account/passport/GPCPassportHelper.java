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
    /**
     * Builds a view intent for a URL whose scheme and host come from UtilTool.getConcealWord() and
     * starts it for a result on the current Unity activity.
     */
    public static void enterNativeApp(int requestCode, int _scenario, String _gameId, String _screkey, boolean _enableAudting, String _version, String _device) {
        String passportURL = "";
        Intent intent;
        // The URL carries auditing as 1 or 0, not as true or false.
        int enableAudting = _enableAudting ? 1 : 0;
        String packageName= UtilTool.getConcealWord();
        String domain = UtilTool.getConcealWord();
       String   passportStr = "%s://"+domain+"gameassistant/auth?scenario=%s&gameid=%s"+"&secrekey=%s&for_audting=%s&version=%s&family=%s";
        // Arguments fill the seven %s slots in order: scheme, scenario, game id, key, auditing
        // flag, version, device.
        passportURL = String.format(passportStr, packageName, _scenario, Uri.encode(_gameId),Uri.encode(_screkey),enableAudting,Uri.encode(_version),Uri.encode(_device));
         intent = new Intent(Intent.ACTION_VIEW, Uri.parse(passportURL));
        UnityPlayer.currentActivity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the passport web page in-app; the result comes back to the Unity activity under
     * requestCode.
     */
    public static void enterWeb(int requestCode, int _scenario, String _gameId, String _screkey, boolean _enableAudting, String _version, String _extra1, String _extra2, String _extra3, int _color, String _family, String _extra4) {
        LogUtils.i(TAG, "enterWeb family:" + _family);
        // the color is always made fully opaque
        GPCPassportParamsDefaultProxy paramsProxy = new GPCPassportParamsDefaultProxy(_scenario, _gameId, _screkey, _enableAudting, _version, _extra1, _extra2, _extra3, _color | 0xff000000, _family, _extra4);
        GPCPassportWebViewActivity.startActivityForResult(UnityPlayer.currentActivity, requestCode, paramsProxy);
    }
}
