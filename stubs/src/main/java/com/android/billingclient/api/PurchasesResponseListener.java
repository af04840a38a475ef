/*
 * Part of the Play Billing stand-in (see BillingClient): given the purchases the store holds.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
