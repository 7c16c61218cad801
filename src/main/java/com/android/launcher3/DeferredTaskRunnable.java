package com.android.launcher3;


public final class DeferredTaskRunnable implements Runnable {
    public final zzge service;
    public final DeferredCallback callback;

    public DeferredTaskRunnable(zzge service, DeferredCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override public final void run() {
        // Calls prepareForCallback on zzge.zza(service) before the callback goes to
        // runCallback.
        zzge.zza(service).prepareForCallback();
        zzge.zza(service).runCallback(callback);
    }
}
