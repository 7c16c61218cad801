/*
 * A Runnable that, when run, has the service's backend prepare and then run the stored callback.
 */
package com.android.launcher3;


public final class DeferredTaskRunnable implements Runnable {
    public final MeasurementService service;
    public final DeferredCallback callback;

    public DeferredTaskRunnable(MeasurementService service, DeferredCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override public final void run() {
        // Preparation comes before the callback, and each call fetches the backend from the
        // service again.
        MeasurementService.getBackend(service).prepareForCallback();
        MeasurementService.getBackend(service).runCallback(callback);
    }
}
