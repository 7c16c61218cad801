/*
 * Reacts to connectivity broadcasts through a shared flag on App, restoring purchases only when a
 * check was skipped and a connection is now present.
 */
package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import projekt.launcher.App;

/**
 * Registered by App for connectivity changes: a licence check that was skipped while offline is
 * run again once the network is back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (App.keyCheckSkipped && Utilities.isNetworkConnected(context)) {
            // The flag is cleared before restoring so later broadcasts do not start the restore
            // again.
            App.keyCheckSkipped = false;
            App.getLauncherCore().restorePurchases();
        }
    }
}
