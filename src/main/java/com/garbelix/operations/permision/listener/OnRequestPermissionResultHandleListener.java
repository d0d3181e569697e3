package com.garbelix.operations.permision.listener;

import android.app.Activity;

import java.util.List;

/**
 * Told by a GPCPermission which of the three outcomes a permission request had.
 */
public interface OnRequestPermissionResultHandleListener {
    void onPermissionGranted(Activity activity, int requestCode, List<String> grantedList);

    void onPermissionDenied(Activity activity, int requestCode, List<String> deniedList);

    /**
     * For permissions the user will not be asked for again, so only the settings page can grant
     * them.
     */
    void onPermissionNoAsked(Activity activity, int requestCode, List<String> noAskedList);
}
