/*
 * Runs the owner's prepared request on its host service and stores the result in a shared
 * AtomicReference, then notifies on that reference so a waiting thread can read it.
 */
package com.android.launcher3;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultRunnable implements Runnable {
    public final ResultOwner owner;
    public final AtomicReference result;

    public ResultRunnable(ResultOwner resultOwner,
                          AtomicReference atomicReference) {
        this.owner = resultOwner;
        this.result = atomicReference;
    }

    @Override
    public final void run() {
        synchronized (this.result) {
            try {
                ResultService service = this.owner.host.service;
                ResultRequest request = this.owner.getRequest();
                request.prepare();
                this.result.set(service.execute(request.requestKey, Options.DEFAULT));
            } finally {
                // Notifying in finally wakes a waiter even if prepare or execute throws, and in
                // that case the reference keeps its old value.
                this.result.notify();
            }
        }
    }
}
