/*
 * Single callback that reports which screen an activity shows, with the activity wrapped as an
 * IObjectWrapper and a millisecond timestamp.
 */
package com.android.launcher3;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * The measurement API that {@link AnalyticsClient} calls: records the screen an activity shows.
 */
public interface MeasurementApi {
    void setCurrentScreen(IObjectWrapper activity, String screenName, String screenClass,
            long timestampMillis);
}
