/*
 * Receives contactCustomerService's result; GPCException.none() when the dialog was shown.
 */
package com.garbelix.operations.listener;

import com.garbelix.operations.migrate.error.GPCException;

public interface ContactCustomerServiceListener {
    void onComplete(GPCException e);
}
