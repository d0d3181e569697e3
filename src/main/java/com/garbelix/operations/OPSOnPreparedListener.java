/*
 * Receives initWithConfig's result once, before it returns; isNone() means success.
 */
package com.garbelix.operations;

import com.garbelix.operations.migrate.error.GPCException;

public interface OPSOnPreparedListener {
    void onPrepared(GPCException error);
}
