// Stand-in for the Play Billing client library (served only by Google's own repository, not here).
// It plays a store with no purchases: it connects, lists the requested products, holds no purchase
// for this user, and its purchase screen can take no payment, so a purchase flow ends cancelled.
package com.android.launcher3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Purchase {
    public final String originalJson;
    public final String signature;
    public final JSONObject parsedJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.parsedJson = new JSONObject(originalJson);
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    public static final class PurchasesResult {
        public final BillingResult billingResult;
        public final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }
    }
}
