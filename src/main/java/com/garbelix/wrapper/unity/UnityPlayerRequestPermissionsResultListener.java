/*
 * Callback that receives a permission request's code, permissions and grant results.
 */
package com.garbelix.wrapper.unity;

public interface UnityPlayerRequestPermissionsResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results);
}
