package com.android.launcher3;

import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Analytics client that {@link ScreenViewRunnable} runs on, under the name that copy gives it
 * (measurement's own class of this name is an unrelated internal). Calls to the measurement API
 * {@link #VC1YzHhwvkgw7uEmV} are queued as {@link BTZzZHyUOLP} tasks on one background thread.
 */
public class zzag {

    public final MeasurementApi VC1YzHhwvkgw7uEmV;
    public final Executor executor = Executors.newSingleThreadExecutor();

    public zzag(MeasurementApi api) {
        this.VC1YzHhwvkgw7uEmV = api;
    }

    public void execute(BTZzZHyUOLP task) {
        executor.execute(task);
    }

    /** One queued API call; {@link #TsRUuEgq1epVgFoFxgd} is the time it was made. */
    public abstract class BTZzZHyUOLP implements Runnable {
        public final long TsRUuEgq1epVgFoFxgd;
        public final boolean logErrors;

        public BTZzZHyUOLP(boolean logErrors) {
            this.TsRUuEgq1epVgFoFxgd = System.currentTimeMillis();
            this.logErrors = logErrors;
        }

        public abstract void bKMAiPIDlCfZYBpEa8fXc() throws RemoteException;

        @Override
        public void run() {
            try {
                bKMAiPIDlCfZYBpEa8fXc();
            } catch (RemoteException | RuntimeException e) {
                if (logErrors) {
                    Log.w("Analytics", "Measurement call failed", e);
                }
            }
        }
    }
}
