/*
 * Queues a screen-view report. The constructor passes true to the ApiCall superclass, and call
 * later sends the wrapped activity, screen name, screen class and the inherited timestamp to the
 * client's api.
 */
package com.android.launcher3;

import android.app.Activity;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class ScreenViewRunnable extends AnalyticsClient.ApiCall {
    public final AnalyticsClient analytics;
    public final Activity activity;
    public final String screenName;
    public final String screenClass;

    public ScreenViewRunnable(AnalyticsClient analytics,
                             Activity activity,
                             String screenName,
                             String screenClass) {
        // A qualified super call is required because ApiCall is an inner class of AnalyticsClient
        // and needs an enclosing instance.
        analytics.super(true);
        this.analytics = analytics;
        this.activity = activity;
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    @Override
    public final void call() {
        this.analytics.api.setCurrentScreen(ObjectWrapper.wrap(this.activity), this.screenName, this.screenClass, timestamp);
    }
}
