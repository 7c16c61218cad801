package com.android.launcher3;


public final class DeferredTaskRunnable implements Runnable {
    public final zzge service;
    public final DeferredCallback callback;

    public DeferredTaskRunnable(zzge service, DeferredCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override public final void run() {
        // Calls DzktRXfAEhTxmGsUqWDnsqw on zzge.zza(service) before the callback goes to
        // U5s6n1oPWCzvLpFNvQA1.
        zzge.zza(service).DzktRXfAEhTxmGsUqWDnsqw();
        zzge.zza(service).U5s6n1oPWCzvLpFNvQA1(callback);
    }
}
