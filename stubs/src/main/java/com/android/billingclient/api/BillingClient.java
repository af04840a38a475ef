/*
 * Stand-in for Play Billing's client (com.android.billingclient:billing, served but left out of the
 * build): the served client talks to the Play Store app, which this host lacks, so it never
 * connects. This one answers for the store itself (PlayStore): it knows the store's catalogue and
 * always answers unpaid: no purchase is owned and a purchase flow ends without payment. Only the
 * members that BillingHelper calls; every answer comes later on the main thread, as the library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    /** The store every client answers for; only code among the tests puts another one here. */
    static PlayStore store = new PlayStore();

    private final PurchasesUpdatedListener listener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private BillingClient(final PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(final Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(final PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainThread.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** The details of the products asked that the catalogue holds with that type. */
    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (final QueryProductDetailsParams.Product product : params.productList) {
            for (final ProductDetails details : store.catalogue()) {
                if (details.getProductId().equals(product.productId) && details.productType.equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        mainThread.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Refused when the product is owned already; otherwise the flow is launched and its outcome
     * reaches the listener: the purchases the store made, or USER_CANCELED when it took no payment.
     */
    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        final BillingFlowParams.ProductDetailsParams chosen = params.productDetailsParamsList.get(0);
        for (final Purchase purchase : store.owned()) {
            if (purchase.getProducts().contains(chosen.productDetails.getProductId())) {
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        final List<Purchase> purchases = store.pay(chosen.productDetails, chosen.offerToken);
        mainThread.post(() -> listener.onPurchasesUpdated(new BillingResult(purchases == null
                ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    /** The purchases the store holds for the user (only subscriptions are sold). */
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = ProductType.SUBS.equals(params.productType) ? store.owned() : new ArrayList<>();
        mainThread.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final int code = store.consume(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainThread.post(() -> responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }
}
