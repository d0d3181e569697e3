package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): only the static
 * current activity that the SDK reads.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
