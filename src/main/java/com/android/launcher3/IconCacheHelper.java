/*
 * Converts drawables into launcher icon bitmaps in two steps. First, prepareIcon asks
 * IconNormalizer for a scale and wraps the drawable in an inset so that its visible part shrinks.
 * Then createIconBitmap draws the result into an ARGB square of the system app icon size, clipped
 * to a circle when mask is set. The pool is a single static slot: obtain takes the helper out and
 * reuses it only if it was built for the same application context, and recycle puts a helper back,
 * replacing whatever was there. getInstance and release only forward to obtain and recycle, and
 * createShortcutIcon and createMaskIcon feed their drawables through both steps.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * Turns drawables into launcher icons: normalizes their visible size and draws them, optionally
 * through the circular icon mask, into a bitmap of the launcher icon size. Instances are pooled:
 * obtain() one and recycle() it after use.
 */
public class IconCacheHelper {
    /**
     * The one pooled helper; it is null while the helper is handed out or before any recycle.
     */
    private static IconCacheHelper sPool;

    public final Context context;
    public final int iconBitmapSize;

    public IconCacheHelper(Context context) {
        // Keeps the application context when there is one, so obtain can compare it by identity
        // with the context it derives the same way.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        iconBitmapSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    public static synchronized IconCacheHelper obtain(Context context) {
        IconCacheHelper helper = sPool;
        // The slot is emptied before returning, so two callers never share a helper; a helper
        // whose context does not match is simply dropped.
        sPool = null;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return helper != null && helper.context == app ? helper : new IconCacheHelper(context);
    }

    public void recycle() {
        synchronized (IconCacheHelper.class) {
            sPool = this;
        }
    }

    /** Shrinks the drawable so its visible part has the size IconNormalizer allows. */
    public Drawable prepareIcon(Drawable icon) {
        if (icon == null) return null;
        float scale = IconNormalizer.getInstance(context).getScale(icon, null, null, null);
        // getScale never returns more than 1, so this means exactly 1: the icon already fits and
        // is returned unwrapped.
        if (scale >= 1f) return icon;
        // The fractional inset is taken from every side, e.g. scale 0.8 gives 0.1 per side and
        // leaves an 80% box for the drawable.
        return new InsetDrawable(icon, (1f - scale) / 2f);
    }

    /**
     * Draws the icon into a bitmap of the icon size. With mask the bitmap is clipped to a circle.
     * Icons on the desktop (onDesktop) and in the drawer share one size.
     */
    public Bitmap createIconBitmap(Drawable icon, boolean onDesktop, boolean mask) {
        int size = iconBitmapSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (mask) {
            Path path = new Path();
            // A circle centred in the square with radius half the side touches all four edges, and
            // the corners outside it stay transparent.
            path.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
            canvas.clipPath(path);
        }
        if (icon != null) {
            // The bounds are reset to the whole bitmap because getScale left them at its own
            // scratch size; a null icon yields a fully transparent bitmap.
            icon.setBounds(0, 0, size, size);
            icon.draw(canvas);
        }
        return bitmap;
    }

    // IconLoadRunnable's names for obtain/recycle, and the icons it builds
    public static IconCacheHelper getInstance(Context context) {
        return obtain(context);
    }

    public void release() {
        recycle();
    }

    /** The normalizer that measures an icon's visible size. */
    public IconNormalizer getIconCanvas() {
        return IconNormalizer.getInstance(context);
    }

    /** A deep shortcut's icon bitmap; the app's default icon when the shortcut has none. */
    public ItemInfoWithIcon createShortcutIcon(ShortcutInfoCompat shortcut, IconCache cache) {
        Drawable icon = ShortcutQueryHelper.getInstance(context).loadIcon(shortcut,
                context.getResources().getDisplayMetrics().densityDpi);
        // Used when the shortcut gives no drawable, so the result always has a bitmap.
        if (icon == null) icon = cache.packageManager.getDefaultActivityIcon();
        ItemInfoWithIcon info = new ItemInfoWithIcon();
        // Shortcut icons are always normalized and never masked.
        info.iconBitmap = createIconBitmap(prepareIcon(icon), false, false);
        return info;
    }

    /** Redraws an icon bitmap at the icon size (shrunk first if normalize), through the mask if asked. */
    public Bitmap createMaskIcon(Bitmap icon, boolean onDesktop, boolean mask, boolean normalize) {
        // Wraps the bitmap so it goes through the same normalize-and-draw path as any drawable.
        Drawable drawable = new android.graphics.drawable.BitmapDrawable(context.getResources(), icon);
        return createIconBitmap(normalize ? prepareIcon(drawable) : drawable, onDesktop, mask);
    }
}
