/*
 * Stand-in for the Google app's LauncherClient (com.google.android.libraries.gsa.launcherclient,
 * not served by any registry), the launcher's connection to the -1 screen feed. It binds the feed
 * service (action com.android.launcher3.WINDOW_OVERLAY in the Google app) and, while bound, offers
 * the feed's overlay in J1XeGnLxsKQUEqzU (the name its callers use); closeOverlay sends the close
 * options to the feed's binder as transaction CLOSE_OVERLAY. Nothing else of the real library.
 */
package com.google.android.libraries.gsa.launcherclient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class LauncherClient {
    public static final String OVERLAY_ACTION = "com.android.launcher3.WINDOW_OVERLAY";
    public static final String FEED_PACKAGE = "com.google.android.googlequicksearchbox";
    public static final int CLOSE_OVERLAY = IBinder.FIRST_CALL_TRANSACTION;

    /** The feed's overlay while the service is bound. */
    public static class Overlay {
        public final IBinder binder;

        public Overlay(IBinder binder) {
            this.binder = binder;
        }

        public void closeOverlay(int options) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInt(options);
                binder.transact(CLOSE_OVERLAY, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }

    public final Activity activity;
    public Overlay J1XeGnLxsKQUEqzU;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            J1XeGnLxsKQUEqzU = new Overlay(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            J1XeGnLxsKQUEqzU = null;
        }
    };
    private boolean bound;

    public LauncherClient(Activity activity) {
        this.activity = activity;
    }

    public void connect() {
        Intent intent = new Intent(OVERLAY_ACTION).setPackage(FEED_PACKAGE)
                .setData(android.net.Uri.parse("app://" + activity.getPackageName()));
        bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect() {
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
        J1XeGnLxsKQUEqzU = null;
    }
}
