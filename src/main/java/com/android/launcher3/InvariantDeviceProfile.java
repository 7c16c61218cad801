/*
 * Derives the grid from the smaller screen side in dp, so the grid is the same in both
 * orientations.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.DisplayMetrics;

/** The grid that does not change with orientation: rows, columns and icon size. */
public class InvariantDeviceProfile {
    public final int numRows;
    public final int numColumns;
    public final int numHotseatIcons;
    public final float iconSizeDp;

    public InvariantDeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 1080x2340 screen at density 2.625 gives about 411 dp, hence 5 columns and 54
        // dp icons.
        float smallestDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        // Phones get a 5x5 grid, small phones 4x4 and tablets 6x6.
        numColumns = smallestDp < 360 ? 4 : smallestDp < 600 ? 5 : 6;
        numRows = numColumns;
        // Rows and hotseat slots always equal the column count.
        numHotseatIcons = numColumns;
        iconSizeDp = smallestDp < 600 ? 54 : 64;
    }
}
