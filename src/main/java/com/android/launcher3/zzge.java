package com.android.launcher3;

/**
 * The measurement service that {@link DeferredTaskRunnable} and {@link AppMeasurementCallable}
 * run on, under the name those copies give it (measurement's own class of this name is an
 * unrelated internal). {@link #zza} hands out its backend.
 */
public final class zzge {

    public final MeasurementBackend backend;

    public zzge(MeasurementBackend backend) {
        this.backend = backend;
    }

    public static MeasurementBackend zza(zzge service) {
        return service.backend;
    }
}
