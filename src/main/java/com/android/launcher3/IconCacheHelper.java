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
    private static IconCacheHelper sPool;

    public final Context context;
    public final int iconBitmapSize;

    public IconCacheHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        iconBitmapSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    public static synchronized IconCacheHelper obtain(Context context) {
        IconCacheHelper helper = sPool;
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
        if (scale >= 1f) return icon;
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
            path.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
            canvas.clipPath(path);
        }
        if (icon != null) {
            icon.setBounds(0, 0, size, size);
            icon.draw(canvas);
        }
        return bitmap;
    }
}
