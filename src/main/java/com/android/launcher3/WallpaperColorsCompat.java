package com.android.launcher3;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;

/**
 * The colours of the system wallpaper (API 27+; null before or when unknown).
 */
public class WallpaperColorsCompat {
    public WallpaperColors colors;

    public WallpaperColorsCompat(Context context) {
        if (Build.VERSION.SDK_INT >= 27) {
            try {
                colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            } catch (RuntimeException e) {
                colors = null;
            }
        }
    }
}
