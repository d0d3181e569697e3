/*
 * Extends the Unity player activity to pass activity results, permission results and new intents
 * on to listeners and helpers. An activity result goes to the optional instance listener and then
 * to the hybrid dialog singleton. A permission result goes to the instance listener, then the
 * static listener, then the dialog singleton from TSHHelper. Listeners are set through setters and
 * stay until replaced, and passing null switches one off.
 */
package com.garbelix.wrapper.unity;

import android.content.Intent;
import android.os.Bundle;

import com.garbelix.tsh.base.TSHybridDialogSingleton;
import com.garbelix.wrapper.sdk.push.GPCMessageMarker;
import com.garbelix.wrapper.sdk.tsh.TSHHelper;
import com.garbelix.wrapper.util.LogUtils;
import com.unity3d.player.UnityPlayerActivity;

/**
 * unity该类入口进行修正使用USDKFixActivity而不是直接用UnityPlayerActivity
 */

public class USDKFixActivity extends UnityPlayerActivity {
    private static final String TAG = "USDKFixActivity";
    private UnityPlayerActivityResultListener activityResultListener;
    private UnityPlayerRequestPermissionsResultListener requestPermissionsResultListener;
    /**
     * Static, so it is shared by all instances and outlives any one activity; it keeps receiving
     * results until set to null.
     */
    private static UnityPlayerRequestPermissionsResultListener  requestPermissionsResultListenerForConvenient;

    public void setActivityResultListener(UnityPlayerActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    public void setRequestPermissionResultListener(UnityPlayerRequestPermissionsResultListener listener) {
        this.requestPermissionsResultListener = listener;
    }

    public static void setRequestPermissionResultListenerForConvenient(UnityPlayerRequestPermissionsResultListener listener) {
        requestPermissionsResultListenerForConvenient = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The base class gets the result before any listener.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult");
        LogUtils.i(TAG, "onActivityResult 111");
        LogUtils.i(TAG, "data:" + data);
        if(activityResultListener != null) {
            LogUtils.i(TAG, "activityResultListener != null");
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        TSHybridDialogSingleton.INSTANCE.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results)
    {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        LogUtils.i(TAG, "onRequestPermissionsResult");
        LogUtils.i(TAG, "results:" + results);
        if(requestPermissionsResultListener != null) {
            LogUtils.i(TAG, "requestPermissionsResultListener != null");
            requestPermissionsResultListener.onRequestPermissionsResult(requestCode, permissions, results);
        }

        // Called after the instance listener, so both get the same result when both are set.
        if(requestPermissionsResultListenerForConvenient != null) {
            LogUtils.i(TAG, "requestPermissionsResultListenerForConvenient != null");
            requestPermissionsResultListenerForConvenient.onRequestPermissionsResult(requestCode, permissions, results);
        }
        // onRequestPermissionsResult 通知
        TSHHelper.getTSHybridDialogSingleton("","").onRequestPermissionsResult(requestCode, permissions, results);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so the getIntent call in onResume reads it rather than the launch
        // intent.
        setIntent(intent);
        TSHHelper.getTSHybridDialogSingleton("","").onNewIntent(this, intent);
    }

    @Override
    protected void onResume(){
        super.onResume();
        LogUtils.i(TAG, "onResume");
        // Called on every resume with the current intent, which onNewIntent may have replaced.
        GPCMessageMarker.openMessage(getApplicationContext(), getIntent());
    }
}
