/*
 * FrameLayout for recents whose visibility follows the assist flag that OverviewState sets; it
 * also computes task card bounds and hit-tests raw touches.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** The overview (recents) panel over the home screen. */
public class OverviewPanel extends FrameLayout {
    public final Launcher launcher;
    public boolean assistActive;

    public OverviewPanel(Context context) {
        super(context);
        launcher = Launcher.getLauncher(context);
    }

    /** Shown while the overview state is on. */
    public void updateAssistState() {
        // GONE rather than INVISIBLE, so a hidden panel takes no layout space.
        setVisibility(assistActive ? VISIBLE : GONE);
    }

    /** The bounds of one task card: the grid's available area less a tenth of margin on each side. */
    public void calculateBounds(GridInfo grid, Rect outRect) {
        // Integer division truncates: availableWidth 1080, availableHeight 2000, topInset 50 and
        // bottomInset 100 give margins of 108 and 200 and the rect (108, 250, 972, 1700).
        int marginX = grid.availableWidth / 10;
        int marginY = grid.availableHeight / 10;
        outRect.set(marginX, grid.topInset + marginY, grid.availableWidth - marginX,
                grid.availableHeight - grid.bottomInset - marginY);
    }

    /** True when the touch lands on this panel while it is shown. */
    public boolean acceptsTouch(MotionEvent ev) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Compares raw screen coordinates with the panel's on-screen position, with the right and
        // bottom edges excluded; isShown also requires every ancestor to be visible.
        return isShown() && ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + getWidth()
                && ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + getHeight();
    }
}
