/*
 * Holds one MeasurementBackend fixed at construction; the static getBackend reads it from the
 * given service and throws NullPointerException when that service is null.
 */
package com.android.launcher3;

/**
 * The measurement service that {@link DeferredTaskRunnable} and {@link AppMeasurementCallable}
 * run on. {@link #getBackend} hands out its backend.
 */
public final class MeasurementService {

    public final MeasurementBackend backend;

    public MeasurementService(MeasurementBackend backend) {
        this.backend = backend;
    }

    public static MeasurementBackend getBackend(MeasurementService service) {
        return service.backend;
    }
}
