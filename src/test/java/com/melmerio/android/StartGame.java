/*
 * Starts MainActivity through TestHost and checks three things: the activity reached RESUMED,
 * UnityPlayer.currentActivity points to it, and the native side reports holding its AssetManager.
 * Each result is printed before the single assertion, so a failing run still shows which check
 * failed.
 */
package com.melmerio.android;

import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bravetix.streamingasset.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the game's MainActivity under Robolectric, with the Unity
 * stand-in as host, and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    /**
     * This method is declared native, so a loaded library must implement it. Without one, the call
     * in start throws UnsatisfiedLinkError.
     */
    static native boolean nativeHoldsAssetManager(AssetManager assetManager);

    @Test
    public void start() {
        MainActivity activity = TestHost.startGame().get();
        boolean resumed = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity) == Stage.RESUMED;
        boolean current = UnityPlayer.currentActivity == activity;
        boolean nativeHolds = nativeHoldsAssetManager(activity.getAssets());
        System.out.println("MainActivity resumed: " + resumed);
        System.out.println("UnityPlayer.currentActivity is MainActivity: " + current);
        System.out.println("native side holds the AssetManager: " + nativeHolds);
        assertTrue(resumed && current && nativeHolds);
    }
}
