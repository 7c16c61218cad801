/*
 * Static helpers for the settings screens and the launcher: palette and fingerprint capability
 * checks, stored dock and drawer blur flags, and wallpaper handling. For the blur path,
 * getWallpaperBitmap draws the wallpaper at the device profile's size, then blurBitmap smooths it
 * in place with a horizontal and a vertical box-blur pass. Reading the wallpaper can throw
 * SecurityException, which the wallpaper methods catch, and the permission check reads from App's
 * application context.
 */
package com.android.launcher3;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;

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
        // Collected in a list first because any of the three colours may be null, so the result
        // holds 0 to 3 entries.
        List<Integer> colors = new ArrayList<>();
        if (isCustomPaletteEnabled()) {
            WallpaperColors wallpaperColors = WallpaperManager.getInstance(context)
                    .getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            if (wallpaperColors != null) {
                for (Color color : new Color[]{wallpaperColors.getPrimaryColor(),
                        wallpaperColors.getSecondaryColor(), wallpaperColors.getTertiaryColor()}) {
                    // Missing colours are skipped and later ones shift down, so index 1 is the
                    // secondary colour only when one exists.
                    if (color != null) colors.add(color.toArgb());
                }
            }
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) result[i] = colors.get(i);
        return result;
    }

    /** Fingerprint APIs exist from API 23 on. */
    public static boolean isBiometricSupported(Context context) {
        // context is not read; the answer comes from the SDK level alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @SuppressWarnings("deprecation")
    public static boolean isFingerprintHardwareAvailable(Context context) {
        FingerprintManager manager = FingerprintCompat.getFingerprintManager(context);
        // A null manager counts as no hardware, so this returns false rather than throwing.
        return manager != null && manager.isHardwareDetected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isFingerprintEnrolled(Context context) {
        FingerprintManager manager = FingerprintCompat.getFingerprintManager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    // The dock's wallpaper blur (CustomScrimView)
    public static boolean isDockBlurEnabled() {
        // False when the key has never been written.
        return App.getPreferences().getBoolean("pages_enable_dock_blur", false);
    }

    // The drawer's wallpaper blur (CustomScrimView)
    public static boolean isDrawerBlurEnabled() {
        return App.getPreferences().getBoolean("pages_enable_drawer_blur", false);
    }

    /** The wallpaper drawn at the launcher's screen size (black when it can't be read). */
    public static Bitmap getWallpaperBitmap(Launcher launcher) {
        Drawable wallpaper;
        try {
            wallpaper = WallpaperManager.getInstance(launcher).getDrawable();
        } catch (SecurityException e) {
            wallpaper = null;
        }
        if (wallpaper == null) wallpaper = new ColorDrawable(Color.BLACK);
        GridInfo profile = launcher.getDeviceProfile();
        // Sized from the device profile, not the drawable, so setBounds stretches or squeezes the
        // wallpaper to the screen size.
        Bitmap bitmap = Bitmap.createBitmap(profile.width, profile.height, Bitmap.Config.ARGB_8888);
        wallpaper.setBounds(0, 0, profile.width, profile.height);
        wallpaper.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Blurs the mutable {@code bitmap} in place; strength 0..100 gives a radius of 0..25 px. */
    public static void blurBitmap(Launcher launcher, Bitmap bitmap, int strength) {
        // Clamps strength to 0..100, then integer division gives the radius; strengths 0 to 3 give
        // radius 0 and leave the bitmap unchanged. Example: 50 gives 12, 250 clamps to 100 and
        // gives 25.
        int radius = Math.max(0, Math.min(100, strength)) / 4;
        if (radius == 0) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Horizontal pass: each line is one row of w pixels 1 apart, and successive rows start w
        // apart.
        boxBlur(pixels, w, h, radius, 1, w);
        // Vertical pass on the same array, so it blurs the output of the first: each line is a
        // column of h pixels w apart, and successive columns start 1 apart.
        boxBlur(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One pass of a box blur along lines of {@code length} pixels {@code step} apart. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        // The line is copied first because the inner loop overwrites pixels that later averages on
        // the same line still read from the copy.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) line[i] = pixels[base + i * step];
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends and n counts only the pixels it covers: with
                // radius 2, pixel 0 averages pixels 0..2 (n = 3) while a middle pixel averages 5;
                // the work grows with length times radius.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    // Unsigned shift, so an alpha of 255 is read as 255 and not sign-extended into
                    // a negative number.
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xFF;
                    g += (line[k] >> 8) & 0xFF;
                    b += line[k] & 0xFF;
                }
                // Each channel is its truncated integer average, packed back in ARGB order.
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    // A home-screen backup needs the launcher database; without it the choice is locked off
    public static boolean hasRestrictedBackup(Context context) {
        // Checks only that the file exists, not what it holds.
        return !context.getDatabasePath("launcher.db").exists();
    }

    /** The system wallpaper as a bitmap (null when it cannot be read), shown behind the preview. */
    public static android.graphics.Bitmap loadPreview(Context context) {
        try {
            android.graphics.drawable.Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
            // A BitmapDrawable's own bitmap is returned as is rather than redrawn.
            if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
                return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
            }
            // Drawables with no positive intrinsic size, such as a plain colour, give no bitmap
            // size, so null is returned.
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

    // The drawer blur reads the wallpaper, so it needs the storage permission
    public static boolean isBlurAllowed() {
        // The same storage permission test as DeviceUtils.isBlurAvailable.
        return androidx.core.content.ContextCompat.checkSelfPermission(projekt.launcher.App.getAppContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
