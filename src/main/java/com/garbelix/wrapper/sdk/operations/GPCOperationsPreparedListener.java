/*
 * A single callback for when operations are ready; a none exception means success.
 */
package com.garbelix.wrapper.sdk.operations;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;

public interface GPCOperationsPreparedListener {
    void onPrepared(GPCWrapperException exception);
}
