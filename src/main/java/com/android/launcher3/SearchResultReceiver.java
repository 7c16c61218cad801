/*
 * Passes the outcome of a search broadcast back to the HotseatQsbWidget given at construction.
 * onReceive reads the result code and calls that same widget on either branch.
 */
package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import projekt.launcher.views.qsb.HotseatQsbWidget;

/**
 * Result of the search broadcast a search bar sends: code 0 means no search app took it, so the
 * bar falls back to its own search; otherwise the search app opens and the bar hides.
 */
public class SearchResultReceiver extends BroadcastReceiver {
    public final HotseatQsbWidget widget;

    public SearchResultReceiver(HotseatQsbWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only 0 launches the widget's own search; any other code, whatever its value, takes the
        // hide path.
        if (getResultCode() == 0) {
            widget.launchSearch();
        } else {
            HotseatQsbWidget.hideOnFocus(widget);
        }
    }
}
