package com.android.launcher3;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Device-dependent answers for the settings screens: the wallpaper palette offered by the colour
 * choosers, and fingerprint support.
 */
public final class DrawerPrefs {

    /** Wallpaper colours can be read from API 27 on. */
    public static boolean isCustomPaletteEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /** The system wallpaper's primary, secondary and tertiary colours; empty when unknown. */
    public static int[] getCustomPalette(Context context) {
        List<Integer> colors = new ArrayList<>();
        if (isCustomPaletteEnabled()) {
            WallpaperColors wallpaperColors = WallpaperManager.getInstance(context)
                    .getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            if (wallpaperColors != null) {
                for (Color color : new Color[]{wallpaperColors.getPrimaryColor(),
                        wallpaperColors.getSecondaryColor(), wallpaperColors.getTertiaryColor()}) {
                    if (color != null) colors.add(color.toArgb());
                }
            }
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) result[i] = colors.get(i);
        return result;
    }

    /** The icon back-shape chooser offers the same wallpaper palette. */
    public static boolean hasCustomShapeColors() {
        return isCustomPaletteEnabled();
    }

    public static int[] getCustomShapeColors(Context context) {
        return getCustomPalette(context);
    }

    /** Fingerprint APIs exist from API 23 on. */
    public static boolean isBiometricSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @SuppressWarnings("deprecation")
    public static boolean isFingerprintHardwareAvailable(Context context) {
        FingerprintManager manager = FingerprintCompat.getFingerprintManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isFingerprintEnrolled(Context context) {
        FingerprintManager manager = FingerprintCompat.getFingerprintManager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    // backup: a home-screen backup needs the launcher database; without it the choice is locked off
    public static boolean hasRestrictedBackup(Context context) {
        return !context.getDatabasePath("launcher.db").exists();
    }

    /** The system wallpaper as a bitmap (null when it cannot be read), shown behind the preview. */
    public static android.graphics.Bitmap loadPreview(Context context) {
        try {
            android.graphics.drawable.Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
            if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
                return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
            }
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return null;
            }
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new android.graphics.Canvas(bitmap));
            return bitmap;
        } catch (SecurityException e) {
            // Without storage access the wallpaper cannot be read
            return null;
        }
    }

    // screens: the drawer blur reads the wallpaper, so it needs the storage permission
    public static boolean isBlurAllowed() {
        return androidx.core.content.ContextCompat.checkSelfPermission(projekt.launcher.App.getAppContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
