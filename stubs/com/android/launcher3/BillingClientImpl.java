// Stand-in for the Play Billing client library (served only by Google's own repository, not here).
// It plays a store with no purchases: it connects, lists the requested products, holds no purchase
// for this user, and its purchase screen can take no payment, so a purchase flow ends cancelled.
package com.android.launcher3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class BillingClientImpl extends BillingClient {
    public final Context applicationContext;
    public final PurchasesUpdatedListener purchasesUpdatedListener;
    public final BillingBroadcastManager broadcastManager;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public BillingServiceConnection serviceConnection;
    /** The store's binder: there is no store app here, so it stays null. */
    public IBinder service;
    public ExecutorService executorService;
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int clientState;

    public BillingClientImpl(boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.applicationContext = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
        this.broadcastManager = new BillingBroadcastManager(applicationContext, listener);
    }

    @Override
    public boolean isReady() {
        // Readiness needs no store binder here, while the library is ready only once Google Play's
        // billing service is bound.
        return clientState == 2 && serviceConnection != null;
    }

    /** Connects to the in-process store; the listener hears of it on the main thread. */
    @Override
    public void startConnection(StartConnectionListener listener) {
        clientState = 1;
        broadcastManager.registerReceiver();
        serviceConnection = new BillingServiceConnection(listener);
        // No service is ever bound, so the state goes straight to connected and setup always
        // reports OK, unlike the library, which binds Google Play's billing service, reports the
        // setup result once that bind ends, and reports an error when the bind fails.
        clientState = 2;
        postToUiThread(() -> serviceConnection.notifySetupResult(BillingResults.OK));
    }

    /** The store's purchase screen can take no payment here: the purchase ends cancelled. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            purchasesUpdatedListener.onPurchasesUpdated(BillingResults.SERVICE_DISCONNECTED, null);
            return BillingResults.SERVICE_DISCONNECTED;
        }
        // The activity and params are ignored and no screen is shown, whereas the library opens
        // Google Play's purchase screen and tells the listener how it ended.
        postToUiThread(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResults.USER_CANCELED, null));
        return BillingResults.OK;
    }

    /**
     * Runs the task on the client's worker; if it has not ended after the timeout it is cancelled
     * and onTimeout runs on the main thread. Null when the client is closed.
     */
    public <T> Future<T> executeAsync(Callable<T> task, long timeoutMillis, Runnable onTimeout) {
        if (clientState == 3) {
            return null;
        }
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        Future<T> future = executorService.submit(task);
        uiHandler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    public void postToUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public final class BillingServiceConnection implements ServiceConnection {
        public final Object lock = new Object();
        public StartConnectionListener listener;
        public boolean disconnected;

        BillingServiceConnection(StartConnectionListener listener) {
            this.listener = listener;
        }

        void notifySetupResult(BillingResult result) {
            synchronized (lock) {
                if (listener != null) {
                    listener.onBillingSetupFinished(result);
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
            notifySetupResult(BillingResults.OK);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            clientState = 0;
            synchronized (lock) {
                if (listener != null) {
                    listener.onBillingServiceDisconnected();
                }
            }
        }
    }
}
