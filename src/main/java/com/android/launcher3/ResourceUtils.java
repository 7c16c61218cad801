package com.android.launcher3;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Theme lookups.
 */
public final class ResourceUtils {

    /** The colour a theme attribute resolves to in the context's theme. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int color = ta.getColor(0, 0);
        ta.recycle();
        return color;
    }
}
