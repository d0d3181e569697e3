package com.melmerio.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.bravetix.streamingasset.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Starts the game as Android does and waits for answers from other threads. */
public final class TestHost {
    /**
     * setup() takes the activity through create, start, resume and visible, as on a device.
     */
    public static ActivityController<MainActivity> startGame() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The TSH dialog outlives a test: dismiss what a test showed while its window still stands. */
    public static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so posts from other threads run;
     * the final assert fails the test on timeout.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
