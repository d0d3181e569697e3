package com.melmerio.android;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bravetix.streamingasset.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: launches the game's MainActivity under Robolectric, with the Unity
 * stand-in as host, and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    static native boolean nativeHoldsAssetManager(AssetManager assetManager);

    @Test
    public void start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        boolean resumed = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity) == Stage.RESUMED;
        System.out.println("MainActivity resumed: " + resumed);
        System.out.println("UnityPlayer.currentActivity is MainActivity: " + (UnityPlayer.currentActivity == activity));
        System.out.println("native side holds the AssetManager: " + nativeHoldsAssetManager(activity.getAssets()));
        assertTrue(resumed);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(nativeHoldsAssetManager(activity.getAssets()));
    }
}
