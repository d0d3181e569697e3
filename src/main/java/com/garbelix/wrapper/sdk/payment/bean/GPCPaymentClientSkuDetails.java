/*
 * Normalises product details from three store-specific types into one read-only value, with one
 * constructor per source. For ProductDetails, one-time products take their price from the one-time
 * offer. Other types take the first single-phase offer as the base price and also copy every offer
 * with its phases into offers. Each constructor copies price into originalPrice. Fields a
 * constructor does not set stay null or 0.
 */
package com.garbelix.wrapper.sdk.payment.bean;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.garbelix.wrapper.util.LogUtils;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GPCPaymentClientSkuDetails {
    private static final String TAG = "ClientSkuDetails";
    private String sku;
    private String type;
    private String price;
    private String originalPrice;
    private String title;
    private String description;
    private String priceCurrencyCode;
    /**
     * itemType is the category passed in by the caller (or the ProductVo type), while type is the
     * store's own product type string.
     */
    private String itemType;
    private String json;
    /**
     * Price in millionths of the currency unit, e.g. 990000 means 0.99.
     */
    private long priceAmountMicros;
    private long originalPriceAmountMicros;
    /**
     * Non-null only for non-INAPP ProductDetails, where it may be an empty list.
     */
    private List<GPCPaymentClientOffer> offers;

    public GPCPaymentClientSkuDetails(String itemType, ProductDetails productDetails) throws JSONException {
        this.itemType = itemType;
        sku = productDetails.getProductId();
        type = productDetails.getProductType();
        title = productDetails.getTitle();
        description = productDetails.getDescription();
        // Fixed placeholder text for this source, which toString then prints.
        json = "v5 has not it";

        //总的来说，根据类型，如果是inapp，则取OneTimePurchaseOfferDetails，如果是subs，则取SubscriptionOfferDetails；
        if (TextUtils.equals(type, BillingClient.ProductType.INAPP)) {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            // With no one-time offer details, price stays null and priceAmountMicros 0, and the
            // original-price fields copy those values.
            if (offerDetails != null) {
                price = offerDetails.getFormattedPrice();
                priceAmountMicros = offerDetails.getPriceAmountMicros();
                priceCurrencyCode = offerDetails.getPriceCurrencyCode();
            }

            //初始化原始价
            originalPrice = price;
            originalPriceAmountMicros = priceAmountMicros;
        } else {
            // If no single-phase offer exists, all price fields and the original-price fields stay
            // unset.
            ProductDetails.PricingPhase normalPricingPhase = GetNormalPricingPhase(productDetails);
            if (normalPricingPhase != null) {
                price = normalPricingPhase.getFormattedPrice();
                priceAmountMicros = normalPricingPhase.getPriceAmountMicros();
                priceCurrencyCode = normalPricingPhase.getPriceCurrencyCode();

                //初始化原始价
                originalPrice = price;
                originalPriceAmountMicros = priceAmountMicros;
            }

            offers = GetSkuOffers(productDetails);
        }

        // Runs after type is assigned because the log branches on that field.
        logProductDetails(productDetails);
    }

    /**
     * Builds one offer per subscription offer in list order, copying each pricing phase in order.
     * The phase list is attached before it is filled, so an offer without phases carries an empty
     * list. With no subscription offers it returns an empty list, never null.
     */
    private List<GPCPaymentClientOffer> GetSkuOffers(ProductDetails productDetails) {
        List<GPCPaymentClientOffer> offers = new ArrayList<>();

        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
        if (subscriptionOfferDetailsList != null && subscriptionOfferDetailsList.size() > 0) {
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                GPCPaymentClientOffer offer = new GPCPaymentClientOffer();
                offer.setOfferToken(subscriptionOfferDetails.getOfferToken());
                offer.setOfferTags(subscriptionOfferDetails.getOfferTags());
                List<GPCPaymentClientPricingPhase> gpcPaymentClientPricingPhases = new ArrayList<>();
                offer.setPricingPhases(gpcPaymentClientPricingPhases);
                ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
                if (pricingPhases != null && pricingPhases.getPricingPhaseList() != null && pricingPhases.getPricingPhaseList().size() > 0) {
                    for (ProductDetails.PricingPhase pricingPhase : pricingPhases.getPricingPhaseList()) {
                        gpcPaymentClientPricingPhases.add(new GPCPaymentClientPricingPhase(pricingPhase.getFormattedPrice(),
                                pricingPhase.getPriceAmountMicros(), pricingPhase.getPriceCurrencyCode(), pricingPhase.getBillingPeriod(),
                                pricingPhase.getBillingCycleCount(), pricingPhase.getRecurrenceMode()));
                    }
                }

                offers.add(offer);
            }
        }

        return offers;
    }

    /**
     * Returns the sole phase of the first offer whose phase list has exactly one entry. For offers
     * with 2 and 1 phases, it picks the second offer's phase. Offers with null phases are passed
     * over, and null is returned when nothing qualifies.
     */
    private ProductDetails.PricingPhase GetNormalPricingPhase(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
        if (subscriptionOfferDetailsList == null || subscriptionOfferDetailsList.size() <= 0) {
            return null;
        }

        // Loop in SubscriptionOfferDetails
        for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
            ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
            if (pricingPhases != null && pricingPhases.getPricingPhaseList() != null) {
                if (pricingPhases.getPricingPhaseList().size() != 1) {
                    continue;
                }
                return pricingPhases.getPricingPhaseList().get(0);
            }
        }
        // Not found
        return null;
    }

    private void logProductDetails(ProductDetails productDetails) {
        LogUtils.d(TAG, "===========================================================");
        LogUtils.d(TAG, "ProductDetails-Description:" + productDetails.getDescription());
        LogUtils.d(TAG, "ProductDetails-Name:" + productDetails.getName());
        LogUtils.d(TAG, "ProductDetails-ProductId:" + productDetails.getProductId());
        LogUtils.d(TAG, "ProductDetails-ProductType:" + productDetails.getProductType());
        LogUtils.d(TAG, "ProductDetails-Title:" + productDetails.getTitle());

        if (TextUtils.equals(type, BillingClient.ProductType.INAPP)) {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                LogUtils.d(TAG, "ProductDetails-OneTimePurchaseOfferDetails-FormattedPrice:" + offerDetails.getFormattedPrice());
                LogUtils.d(TAG, "ProductDetails-OneTimePurchaseOfferDetails-PriceAmountMicros:" + offerDetails.getPriceAmountMicros());
                LogUtils.d(TAG, "ProductDetails-OneTimePurchaseOfferDetails-PriceCurrencyCode:" + offerDetails.getPriceCurrencyCode());
            }
        } else {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-OfferToken:" + subscriptionOfferDetails.getOfferToken());
                LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-OfferTags:" + listToString(subscriptionOfferDetails.getOfferTags()));

                ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
                for (ProductDetails.PricingPhase pricingPhase : pricingPhases.getPricingPhaseList()) {
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-FormattedPrice:" + pricingPhase.getFormattedPrice());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-PriceAmountMicros:" + pricingPhase.getPriceAmountMicros());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-PriceCurrencyCode:" + pricingPhase.getPriceCurrencyCode());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-BillingPeriod:" + pricingPhase.getBillingPeriod());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-BillingCycleCount:" + pricingPhase.getBillingCycleCount());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-RecurrenceMode:" + pricingPhase.getRecurrenceMode());
                }
            }
        }
        LogUtils.d(TAG, "===========================================================");
    }

    /**
     * Joins the values with no separator, e.g. ["a","b"] gives "ab"; only used for logging.
     */
    private String listToString(List<String> list) {
        String arrayString = "";
        for (String value : list) {
            arrayString += value;
        }
        return arrayString;
    }

    /**
     * itemType and type both come from getType(); the micros fields stay 0, so only the formatted
     * price string is available, and offers stays null.
     */
    public GPCPaymentClientSkuDetails(ProductVo productVo) {
        this.itemType = productVo.getType();
        this.sku = productVo.getItemId();
        this.type = productVo.getType();
        this.price = productVo.getItemPriceString();
        this.priceCurrencyCode = productVo.getCurrencyCode();
        // Uniformly Original price as price
        this.originalPrice = this.price;
        this.title = productVo.getItemName();
        this.description = productVo.getItemDesc();
        this.json = productVo.getJsonString();
    }

    /**
     * title and json are left null for this source.
     */
    public GPCPaymentClientSkuDetails(String itemType, SkuDetail skuDetail) {
        this.itemType = itemType;
        this.sku = skuDetail.productId;
        // priceType 0 maps to INAPP; any other value maps to SUBS.
        this.type = skuDetail.priceType == 0 ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
        this.price = skuDetail.price;
        this.priceAmountMicros = skuDetail.microsPrice;
        this.priceCurrencyCode = skuDetail.currency;
        // Uniformly Original price as price
        this.originalPrice = skuDetail.price;
        this.originalPriceAmountMicros = skuDetail.microsPrice;
        this.description = skuDetail.productDesc;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getItemType() {
        return itemType;
    }

    public String getJson() {
        return json;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public List<GPCPaymentClientOffer> getOffers() {
        // Returns the field itself, which is null unless this came from a non-INAPP
        // ProductDetails.
        return offers;
    }

    @Override
    public String toString() {
        // Shows only json: the placeholder for ProductDetails, the raw JSON for ProductVo, and
        // "null" for SkuDetail.
        return "SkuDetails:" + json;
    }
}
