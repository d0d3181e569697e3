package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ConsumeResponseListener (the store is not rebuilt).
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
