/*
 * Holds one pricing phase as six values. They are set once in the constructor and only read
 * afterwards, since the class has no setters. priceAmountMicros is a long, so amounts beyond int
 * range fit. The formatted price is stored apart from the amount and currency code, so the
 * displayed text and the numbers are never derived from each other here.
 */
package com.garbelix.wrapper.sdk.payment.bean;

/**
 * One pricing phase of a subscription offer.
 */
public class GPCPaymentClientPricingPhase {
    private final String formattedPrice;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String billingPeriod;
    private final int billingCycleCount;
    private final int recurrenceMode;

    public GPCPaymentClientPricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode,
                                        String billingPeriod, int billingCycleCount, int recurrenceMode) {
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.billingPeriod = billingPeriod;
        this.billingCycleCount = billingCycleCount;
        this.recurrenceMode = recurrenceMode;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getBillingPeriod() {
        return billingPeriod;
    }

    public int getBillingCycleCount() {
        return billingCycleCount;
    }

    public int getRecurrenceMode() {
        return recurrenceMode;
    }
}
