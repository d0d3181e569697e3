/*
 * Callback that receives an activity's onActivityResult arguments.
 */
package com.garbelix.wrapper.unity;

import android.content.Intent;

public interface UnityPlayerActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
