// Stand-in for the Play Billing client library (served only by Google's own repository, not here).
// It plays a store with no purchases: it connects, lists the requested products, holds no purchase
// for this user, and its purchase screen can take no payment, so a purchase flow ends cancelled.
package com.android.launcher3;

import android.content.Context;
import android.content.IntentFilter;

/** Delivers the store's "purchases updated" broadcasts to the client's listener. */
public final class BillingBroadcastManager {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    public final Context context;
    public final BillingBroadcastReceiver receiver;

    public BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.receiver = new BillingBroadcastReceiver(this, listener, new ReceiverConfig(ACTION));
    }

    public void registerReceiver() {
        if (!receiver.isRegistered) {
            context.registerReceiver(receiver, new IntentFilter(ACTION));
            receiver.isRegistered = true;
        }
    }

    public void destroy() {
        if (receiver.isRegistered) {
            context.unregisterReceiver(receiver);
            receiver.isRegistered = false;
        }
    }
}
