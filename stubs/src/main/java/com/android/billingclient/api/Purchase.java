/*
 * Part of the Play Billing stand-in (see BillingClient): a purchase the store holds, its token and
 * the products bought. The unpaid store makes none.
 */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    private final String purchaseToken;
    private final List<String> products;

    Purchase(final String purchaseToken, final List<String> products) {
        this.purchaseToken = purchaseToken;
        this.products = products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }
}
