/*
 * Pairs an event name with its parameter Bundle, keeping the Bundle reference it receives.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * A measurement event: its name and parameters ({@link AppMeasurementCallable}'s request).
 */
public class MeasurementEvent {

    public final String name;
    public final Bundle params;

    public MeasurementEvent(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }
}
