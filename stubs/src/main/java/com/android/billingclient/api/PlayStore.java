/*
 * Part of the Play Billing stand-in (see BillingClient): the Play Store's side. Its catalogue,
 * play-store-catalogue.json beside it, holds the products that the backend's gbel/getproducts
 * offers, each with its price and period per pricing phase. It takes no payment: the user owns no
 * purchase, a purchase flow ends unpaid and there is nothing to consume.
 */
package com.android.billingclient.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class PlayStore {

    private List<ProductDetails> catalogue;

    List<ProductDetails> catalogue() {
        if (catalogue == null) {
            try (Reader reader = new InputStreamReader(PlayStore.class.getResourceAsStream("play-store-catalogue.json"), StandardCharsets.UTF_8)) {
                catalogue = new Gson().fromJson(reader, new TypeToken<List<ProductDetails>>() { }.getType());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return catalogue;
    }

    List<Purchase> owned() {
        return new ArrayList<>();
    }

    /** The purchases made by paying for this offer, or null when no payment is taken. */
    List<Purchase> pay(final ProductDetails product, final String offerToken) {
        return null;
    }

    /** Whether an owned purchase of this token was consumed. */
    boolean consume(final String purchaseToken) {
        return false;
    }
}
