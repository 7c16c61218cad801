/*
 * Turns a received broadcast into a purchases update: onReceive reads a billing result and a
 * purchase list from the intent and hands both to the listener given at construction.
 */
package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BillingBroadcastReceiver extends BroadcastReceiver {
	public boolean isRegistered;
	public final BillingBroadcastManager billingManager;
	public final PurchasesUpdatedListener listener;

	/**
	 * Only the manager and the listener are kept; the config argument is not stored.
	 */
	public BillingBroadcastReceiver(
			final BillingBroadcastManager billingManager,
			final PurchasesUpdatedListener listener, final ReceiverConfig config) {
		this.billingManager = billingManager;
		this.listener = listener;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final BillingResult result = BillingHelper.getResultFromIntent(intent, "BillingBroadcastManager");
		this.listener.onPurchasesUpdated(result, BillingHelper.extractPurchases(intent.getExtras()));
	}
}
