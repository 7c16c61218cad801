// Stand-in for the Play Billing client library (served only by Google's own repository, not here).
// It plays a store with no purchases: it connects, lists the requested products, holds no purchase
// for this user, and its purchase screen can take no payment, so a purchase flow ends cancelled.
package com.android.launcher3;

public final class BillingResults {
    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult USER_CANCELED = new BillingResult(1, "No payment can be taken here.");
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service connection is disconnected.");
    public static final BillingResult SERVICE_TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult EMPTY_SKU_TYPE = new BillingResult(5, "SKU type can't be empty.");
    public static final BillingResult INTERNAL_ERROR = new BillingResult(6, "An internal error occurred.");

    private BillingResults() {
    }
}
