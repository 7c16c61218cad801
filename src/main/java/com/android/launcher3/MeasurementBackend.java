/*
 * Tracks whether a measurement backend is ready and records the deferred callbacks it runs;
 * prepare or prepareForCallback must come before runCallback, which otherwise throws.
 */
package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend of {@link MeasurementService}: must be prepared before work runs, builds payloads with its
 * {@link PayloadBuilder} and runs deferred callbacks once prepared.
 */
public class MeasurementBackend {

    public final PayloadBuilder payloadBuilder;
    public final List<DeferredCallback> handled = new ArrayList<>();
    /**
     * Set only by prepare and never cleared, so once prepared the backend stays prepared.
     */
    public boolean prepared;

    public MeasurementBackend() {
        this.payloadBuilder = new PayloadBuilder(this);
    }

    public void prepare() {
        prepared = true;
        // Marks the builder ready as well, so both flags change together.
        payloadBuilder.initialized = true;
    }

    /** Verifies the backend was prepared. */
    public void verify() {
        if (!prepared) {
            throw new IllegalStateException("Measurement backend not prepared");
        }
    }

    public static void checkInitialized(PayloadBuilder builder) {
        if (builder == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Prepares the backend before a deferred callback is handed in (DeferredTaskRunnable). */
    public void prepareForCallback() {
        prepare();
    }

    /** Runs a deferred callback on the prepared backend (DeferredTaskRunnable). */
    public void runCallback(DeferredCallback callback) {
        // Checking first means an unprepared backend throws before the callback is recorded or
        // notified.
        verify();
        // Every callback is kept in handled before onReady runs; nothing here ever clears the
        // list.
        handled.add(callback);
        callback.onReady(this);
    }
}
