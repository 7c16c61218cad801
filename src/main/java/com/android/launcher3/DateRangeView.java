/*
 * Holds the day and year views of a date picker plus the current mode; setMode records the mode,
 * shows the matching view and sets the other to GONE so it takes no layout space.
 */
package com.android.launcher3;

import android.view.View;

/**
 * A date picker showing either its day grid or its year list ({@link DateRangeToggleListener}
 * flips between them).
 */
public class DateRangeView {

    public enum DateRangeMode {
        DAY, YEAR
    }

    public final View dayView;
    public final View yearView;
    /**
     * Starting as DAY changes no visibility: both views keep their own until setMode is first
     * called.
     */
    public DateRangeMode mode = DateRangeMode.DAY;

    public DateRangeView(View dayView, View yearView) {
        this.dayView = dayView;
        this.yearView = yearView;
    }

    public void setMode(DateRangeMode mode) {
        this.mode = mode;
        dayView.setVisibility(mode == DateRangeMode.DAY ? View.VISIBLE : View.GONE);
        yearView.setVisibility(mode == DateRangeMode.YEAR ? View.VISIBLE : View.GONE);
    }
}
