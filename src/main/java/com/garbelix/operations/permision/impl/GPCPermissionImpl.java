/*
 * Relays each permission outcome (granted, denied and the no-asked case) to the listener field.
 * The activity, request code and permission list are passed on unchanged. When no listener is set,
 * the outcome is dropped without error.
 */
package com.garbelix.operations.permision.impl;

import android.app.Activity;

import java.util.List;

/**
 * Passes each of the three outcomes on to the listener set on it.
 */
public class GPCPermissionImpl extends GPCPermission {
    @Override
    public void permissionGranted(Activity activity, int requestCode, List<String> grantedList) {
        if (listener != null) {
            listener.onPermissionGranted(activity, requestCode, grantedList);
        }
    }

    @Override
    public void permissionDenied(Activity activity, int requestCode, List<String> deniedList) {
        if (listener != null) {
            listener.onPermissionDenied(activity, requestCode, deniedList);
        }
    }

    @Override
    public void permissionNoAsked(Activity activity, int requestCode, List<String> noAskedList) {
        if (listener != null) {
            listener.onPermissionNoAsked(activity, requestCode, noAskedList);
        }
    }
}
