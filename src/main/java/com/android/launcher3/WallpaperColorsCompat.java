package com.android.launcher3;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;

/**
 * The colours of the system wallpaper (API 27+; null before or when unknown), read when asked.
 */
public class WallpaperColorsCompat {
    public final Context context;

    public WallpaperColorsCompat(Context context) {
        this.context = context;
    }

    public WallpaperColors getColors() {
        if (Build.VERSION.SDK_INT < 27) return null;
        try {
            return WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
