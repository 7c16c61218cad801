// Stand-in for the Play Billing client library (served only by Google's own repository, not here).
// It plays a store with no purchases: it connects, lists the requested products, holds no purchase
// for this user, and its purchase screen can take no payment, so a purchase flow ends cancelled.
package com.android.launcher3;

import android.app.Activity;

/**
 * Declares only three methods, while the library's BillingClient also has endConnection and a
 * static newBuilder.
 */
public abstract class BillingClient {
    public abstract boolean isReady();

    public abstract void startConnection(StartConnectionListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
}
