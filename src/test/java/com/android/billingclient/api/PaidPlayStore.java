package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * For the tests alone: a Play Store that takes the payment, so that a purchase flow ends with a
 * purchase, which the user owns from then on. Every billing client answers for it from open() to
 * close().
 */
public final class PaidPlayStore extends PlayStore {

    private final List<Purchase> owned = new ArrayList<>();

    public static void open() {
        BillingClient.store = new PaidPlayStore();
    }

    public static void close() {
        BillingClient.store = new PlayStore();
    }

    @Override
    List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    @Override
    List<Purchase> pay(final ProductDetails product, final String offerToken) {
        final Purchase purchase = new Purchase("jeton-" + (owned.size() + 1) + "-" + offerToken, List.of(product.getProductId()));
        owned.add(purchase);
        return List.of(purchase);
    }
}
