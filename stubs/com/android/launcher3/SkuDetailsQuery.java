// Stand-in for the Play Billing client library (served only by Google's own repository, not here).
// It plays a store with no purchases: it connects, lists the requested products, holds no purchase
// for this user, and its purchase screen can take no payment, so a purchase flow ends cancelled.
package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Looks up the requested products; the answer goes to the listener on the main thread. */
public final class SkuDetailsQuery implements Callable<Void> {
    public final BillingClientImpl client;
    public final String skuType;
    public final List<String> skus;
    public final SkuDetailsResponseListener listener;

    public SkuDetailsQuery(BillingClientImpl client, String skuType, List<String> skus, Object unused,
                           SkuDetailsResponseListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            // Every requested SKU comes back with OK, carrying only its id and type, unlike the
            // library, which asks Google Play and returns only products it knows, with their
            // prices.
            details.add(new SkuDetails(sku, skuType));
        }
        client.postToUiThread(() -> listener.onSkuDetailsResponse(BillingResults.OK, details));
        return null;
    }
}
