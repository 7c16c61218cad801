// Stand-in for the Play Billing client library (served only by Google's own repository, not here).
// It plays a store with no purchases: it connects, lists the requested products, holds no purchase
// for this user, and its purchase screen can take no payment, so a purchase flow ends cancelled.
package com.android.launcher3;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Lists the purchases of one SKU type that the store holds for this user: none. */
public final class PurchasesQuery implements Callable<Purchase.PurchasesResult> {
    public final BillingClientImpl client;
    public final String skuType;

    public PurchasesQuery(BillingClientImpl client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public Purchase.PurchasesResult call() {
        return new Purchase.PurchasesResult(BillingResults.OK, new ArrayList<>());
    }
}
