/*
 * Robolectric shadow of WallpaperManager that reports no wallpaper colours and hands out a solid
 * blue drawable.
 */
package com.android.launcher3;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class that SDK 35 lacks, so it
 * can't load; this one (robolectric.properties) holds a plain wallpaper with no colour hints.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    @Implementation
    protected WallpaperColors getWallpaperColors(int which) {
        // Null for every which value, so callers take their no-colours path.
        return null;
    }

    @Implementation
    protected Drawable getDrawable() {
        // A bare ColorDrawable reports -1 for its intrinsic size. With 4 by 4, code that sizes a
        // bitmap from the drawable gets a real, if tiny, image.
        return new ColorDrawable(Color.BLUE) {
            @Override
            public int getIntrinsicWidth() {
                return 4;
            }

            @Override
            public int getIntrinsicHeight() {
                return 4;
            }
        };
    }
}
