/*
 * Single-method callback that receives a prepared MeasurementBackend through onReady.
 */
package com.android.launcher3;

/**
 * Work that {@link DeferredTaskRunnable} hands to a {@link MeasurementBackend} once it is prepared.
 */
public interface DeferredCallback {
    void onReady(MeasurementBackend backend);
}
