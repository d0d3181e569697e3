/*
 * A mutable bean for one subscription offer. Every field is null until its setter runs. Getters
 * return the stored list itself, so changes a caller makes to it show in the offer.
 */
package com.garbelix.wrapper.sdk.payment.bean;

import java.util.List;

/**
 * One offer of a subscription: its token, tags and pricing phases.
 */
public class GPCPaymentClientOffer {
    private String offerToken;
    private List<String> offerTags;
    private List<GPCPaymentClientPricingPhase> pricingPhases;

    public String getOfferToken() {
        return offerToken;
    }

    public void setOfferToken(String offerToken) {
        this.offerToken = offerToken;
    }

    public List<String> getOfferTags() {
        return offerTags;
    }

    public void setOfferTags(List<String> offerTags) {
        this.offerTags = offerTags;
    }

    public List<GPCPaymentClientPricingPhase> getPricingPhases() {
        return pricingPhases;
    }

    public void setPricingPhases(List<GPCPaymentClientPricingPhase> pricingPhases) {
        this.pricingPhases = pricingPhases;
    }
}
