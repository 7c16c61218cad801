/*
 * Runs measurement API calls off the caller's thread. Each ApiCall is an inner class, so it
 * reaches the client's api, and execute queues it on one single-thread executor, so calls run one
 * at a time in submission order. A RemoteException or runtime exception from a call is swallowed
 * and logged only when logErrors is set.
 */
package com.android.launcher3;

import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Analytics client that {@link ScreenViewRunnable} runs on. Calls to the measurement API
 * {@link #api} are queued as {@link ApiCall} tasks on one background thread.
 */
public class AnalyticsClient {

    public final MeasurementApi api;
    public final Executor executor = Executors.newSingleThreadExecutor();

    public AnalyticsClient(MeasurementApi api) {
        this.api = api;
    }

    public void execute(ApiCall task) {
        executor.execute(task);
    }

    /** One queued API call; {@link #timestamp} is the time it was made. */
    public abstract class ApiCall implements Runnable {
        public final long timestamp;
        public final boolean logErrors;

        public ApiCall(boolean logErrors) {
            // Taken at construction, so the stamp is when the call was made, not when the executor
            // reached it.
            this.timestamp = System.currentTimeMillis();
            this.logErrors = logErrors;
        }

        public abstract void call() throws RemoteException;

        @Override
        public void run() {
            try {
                call();
            } catch (RemoteException | RuntimeException e) {
                if (logErrors) {
                    Log.w("Analytics", "Measurement call failed", e);
                }
            }
        }
    }
}
