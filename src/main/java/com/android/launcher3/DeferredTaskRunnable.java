package com.android.launcher3;


public final class DeferredTaskRunnable implements Runnable {
    public final MeasurementService service;
    public final DeferredCallback callback;

    public DeferredTaskRunnable(MeasurementService service, DeferredCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override public final void run() {
        // Calls DzktRXfAEhTxmGsUqWDnsqw on MeasurementService.getBackend(service) before the callback goes to
        // U5s6n1oPWCzvLpFNvQA1.
        MeasurementService.getBackend(service).DzktRXfAEhTxmGsUqWDnsqw();
        MeasurementService.getBackend(service).U5s6n1oPWCzvLpFNvQA1(callback);
    }
}
