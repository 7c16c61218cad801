/*
 * getBounds gives the widget's rectangle in window coordinates, and getOffset measures a view's
 * centre against such a rectangle, so the two combine to place a child view inside the bar.
 */
package com.android.launcher3;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/** Where a search bar sits on screen, handed to the app that opens the search from it. */
public class SearchBarHelper {
    public final BaseQsbWidget widget;
    /** True when the search starts by voice (from the mic). */
    public final boolean useMic;

    public SearchBarHelper(BaseQsbWidget widget, boolean useMic) {
        this.widget = widget;
        this.useMic = useMic;
    }

    /** The bar's bounds in window coordinates. */
    public Rect getBounds() {
        int[] location = new int[2];
        widget.getLocationInWindow(location);
        return new Rect(location[0], location[1],
                location[0] + widget.getWidth(), location[1] + widget.getHeight());
    }

    /** The centre of {@code view} relative to the top left corner of {@code bounds}. */
    public static Point getOffset(View view, Rect bounds) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // A 40×40 view at (300, 120) with bounds starting at (100, 100) gives (220, 40); integer
        // division drops half pixels.
        return new Point(location[0] + view.getWidth() / 2 - bounds.left,
                location[1] + view.getHeight() / 2 - bounds.top);
    }
}
