/*
 * Stand-in for the Google app's LauncherClient (com.google.android.libraries.gsa.launcherclient,
 * not served by any registry), the launcher's connection to the -1 screen feed. It binds the feed
 * service (action com.android.launcher3.WINDOW_OVERLAY in the Google app) and, while bound, offers
 * the feed's overlay in the field overlay; closeOverlay sends the close
 * options to the feed's binder as transaction CLOSE_OVERLAY. A swipe drives the feed with
 * startMove/updateMove(progress)/endMove (transactions START_SCROLL, ON_SCROLL, END_SCROLL), and
 * setTheme hands the feed its theme ("light" or "dark", transaction SET_THEME). Nothing else of the
 * real library.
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
    public static final int START_SCROLL = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int ON_SCROLL = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int END_SCROLL = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int SET_THEME = IBinder.FIRST_CALL_TRANSACTION + 4;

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

        /** Sends one call to the feed: an int, float or string argument, or none (null). */
        void send(int code, Object arg) {
            Parcel data = Parcel.obtain();
            try {
                if (arg instanceof Float) data.writeFloat((Float) arg);
                else if (arg instanceof String) data.writeString((String) arg);
                binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException ignored) {
                // the feed went away; onServiceDisconnected drops it
            } finally {
                data.recycle();
            }
        }
    }

    public final Activity activity;
    public Overlay overlay;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) return; // no feed binder: nothing to offer
            overlay = new Overlay(service);
            if (theme != null) overlay.send(SET_THEME, theme);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            overlay = null;
        }
    };
    private boolean bound;
    private String theme;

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
        overlay = null;
    }

    /** True while the feed's overlay can be shown. */
    public boolean isConnected() {
        return overlay != null;
    }

    public void startMove() {
        if (overlay != null) overlay.send(START_SCROLL, null);
    }

    /** progress: how far the feed is pulled in, 0 (closed) to 1 (open). */
    public void updateMove(float progress) {
        if (overlay != null) overlay.send(ON_SCROLL, progress);
    }

    public void endMove() {
        if (overlay != null) overlay.send(END_SCROLL, null);
    }

    /** Hands the feed its theme now if it is bound, else as soon as it binds. */
    public void setTheme(String theme) {
        this.theme = theme;
        if (overlay != null) overlay.send(SET_THEME, theme);
    }
}
