/*
 * Loads the native "unitystreaming" library once when the class is loaded, then on each creation
 * hands the activity's AssetManager to a native method.
 */
package com.bravetix.streamingasset;

import android.content.res.AssetManager;
import android.os.Bundle;

import com.garbelix.wrapper.unity.USDKFixActivity;

public class MainActivity extends USDKFixActivity {
    static {
        System.loadLibrary("unitystreaming");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assetManagerInit(getAssets());
    }
    public native void assetManagerInit(AssetManager assetManager);
}
