/*
 * Resolves a single theme attribute to a colour int.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.TypedArray;

/** Values read from the current theme. */
public final class ResourceUtils {
    private ResourceUtils() {}

    /** The colour the context's theme gives the attribute {@code attr} (0 when unset). */
    public static int getAttrColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int color = ta.getColor(0, 0);
        // The TypedArray must be recycled once read and must not be used afterwards.
        ta.recycle();
        return color;
    }
}
