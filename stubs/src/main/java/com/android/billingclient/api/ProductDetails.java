/*
 * Part of the Play Billing stand-in (see BillingClient): a product of the store's catalogue, read
 * from play-store-catalogue.json, with its subscription offers and their pricing phases (price and
 * billing period each).
 */
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {

    private String productId;
    String productType;
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private String offerToken;
        private PricingPhases pricingPhases;

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private List<PricingPhase> pricingPhaseList;

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /** One phase of an offer: its price, billed every billingPeriod (ISO 8601, P1M a month). */
    public static final class PricingPhase {
        private String formattedPrice;
        private String billingPeriod;

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
