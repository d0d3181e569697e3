package com.garbelix.operations.compact;

/**
 * What the operations SDK asks the game for.
 */
public interface OperationsCompatProxy {
    /** The signed-in user's SSO token, for the customer-service page. */
    String getSSOToken();
}
