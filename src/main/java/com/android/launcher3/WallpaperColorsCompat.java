/*
 * Holds the Context it is given in a public final field; the class has no other state or
 * behaviour.
 */
package com.android.launcher3;

import android.content.Context;

/** The wallpaper-colour helper the icon provider creates; it keeps the context. */
public class WallpaperColorsCompat {
    public final Context context;

    public WallpaperColorsCompat(Context context) {
        this.context = context;
    }
}
