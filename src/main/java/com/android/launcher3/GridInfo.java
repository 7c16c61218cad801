/*
 * Computes every pixel size once at construction, from the display metrics and the invariant
 * profile's rows, columns and icon size; only the insets can change later. The dock takes its
 * height from the bottom of the screen before the remaining height is split into rows.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** The device profile: sizes in pixels of the screen, the cells and the dock (hotseat). */
public class GridInfo {
    public final InvariantDeviceProfile inv;
    public final int width;
    public final int height;
    public final int availableWidth;
    public final int availableHeight;
    public final int cellWidth;
    public final int cellHeight;
    public final int iconSizePx;
    public final int hotseatHeight;
    public final Rect hotseatPadding = new Rect();
    public final Rect hotseatBounds = new Rect();
    public final boolean landscape;
    public final boolean multiWindowMode;
    public final boolean tablet;
    public int topInset;
    public int bottomInset;

    public GridInfo(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        availableWidth = width;
        availableHeight = height;
        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        multiWindowMode = false;
        // This is the smallest side in dp: 1080 px at density 2.625 is about 411 dp, which makes a
        // phone, while 600 dp or more counts as a tablet.
        tablet = Math.min(width, height) / dm.density >= 600;
        // Icon size in dp times the density, cut toward zero; for example, 48 dp at 2.75 gives 132
        // px.
        iconSizePx = (int) (inv.iconSizeDp * dm.density);
        // numColumns and numRows must be positive, since both are divisors here.
        cellWidth = width / inv.numColumns;
        // The dock is one icon plus 48 dp; at density 2.75 with 132 px icons that is 132 + 132 =
        // 264 px.
        hotseatHeight = iconSizePx + (int) (48 * dm.density);
        // Rows share what the dock leaves, with the remainder dropped; for example, 2400 - 264 =
        // 2136 px over 5 rows gives 427 px each.
        cellHeight = (height - hotseatHeight) / inv.numRows;
        int sidePadding = (int) (8 * dm.density);
        hotseatPadding.set(sidePadding, 0, sidePadding, 0);
        hotseatBounds.set(0, height - hotseatHeight, width, height);
        hotseatSpec = new BarSpec((int) (48 * dm.density));
        // The preview grid and the folder label size
        cellCount = inv.numColumns;
        paddingCells = 1;
        folderTextSize = 14 * dm.scaledDensity;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isMultiWindowMode() {
        return multiWindowMode;
    }

    /** In landscape on a phone the dock moves to a vertical bar at the side. */
    public boolean isVerticalBarLayout() {
        return landscape && !tablet;
    }

    // The size of the dock search bar
    public final BarSpec hotseatSpec;

    public static class BarSpec {
        public final int height;

        public BarSpec(int height) {
            this.height = height;
        }
    }

    // The density icons are loaded at (the display's)
    public final int iconDpi = android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi;

    // Columns of the workspace, empty cells kept at each side, folder label size (px)
    public final int cellCount;
    public final int paddingCells;
    public final float folderTextSize;
}
