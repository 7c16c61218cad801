// Stand-in for the Play Billing client library (served only by Google's own repository, not here).
// It plays a store with no purchases: it connects, lists the requested products, holds no purchase
// for this user, and its purchase screen can take no payment, so a purchase flow ends cancelled.
package com.android.launcher3;

import java.util.ArrayList;

public final class BillingFlowParams {
    public final ArrayList<SkuDetails> skuDetailsList;

    BillingFlowParams(ArrayList<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }

    public static final class Builder {
        public ArrayList<SkuDetails> skuDetailsList;

        public Builder(Object unused) {
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetailsList);
        }
    }
}
