/*
 * Click handler that flips its owning date-range view between DAY and YEAR modes on each click;
 * when the view is in any other mode, a click changes nothing.
 */
package com.android.launcher3;

import android.view.View;

public class DateRangeToggleListener implements View.OnClickListener {

    public final DateRangeView owner;

    public DateRangeToggleListener(DateRangeView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        DateRangeView.DateRangeMode newMode = DateRangeView.DateRangeMode.DAY;
        DateRangeView.DateRangeMode yearMode = DateRangeView.DateRangeMode.YEAR;

        if (this.owner.mode == yearMode)
            this.owner.setMode(newMode);
        else if (this.owner.mode == newMode)
            this.owner.setMode(yearMode);
    }
}
