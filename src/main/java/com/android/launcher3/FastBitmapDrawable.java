/*
 * Wraps a bitmap as a Drawable scaled into its bounds, with one Paint that carries the alpha and
 * the colour filter; setIsDisabled swaps that filter for a greyscale one.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws an icon bitmap over its bounds; a disabled icon is drawn grey.
 */
public class FastBitmapDrawable extends Drawable {
    public final Bitmap bitmap;
    /**
     * Bitmap filtering smooths the scaling from the bitmap's size to the bounds.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final int iconColor;
    public boolean isDisabled;

    public FastBitmapDrawable(Bitmap bitmap, int iconColor) {
        this.bitmap = bitmap;
        this.iconColor = iconColor;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    public void setIsDisabled(boolean disabled) {
        // Returning early when nothing changes skips building a new matrix and redrawing for no
        // reason.
        if (isDisabled == disabled) return;
        isDisabled = disabled;
        if (disabled) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its grey level and leaves alpha as it is.
            matrix.setSaturation(0f);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            // This clears any filter, including one set through setColorFilter.
            paint.setColorFilter(null);
        }
        invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // This also replaces the grey filter, while isDisabled keeps its value.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // A value of -1 reports that there is no intrinsic size when no bitmap is set.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    // IconLoadRunnable's name for setIsDisabled
    public void setDisabled(boolean disabled) {
        setIsDisabled(disabled);
    }
}
