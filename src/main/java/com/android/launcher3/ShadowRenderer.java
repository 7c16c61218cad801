/*
 * Draws a horizontal shadow strip in slices, like a nine-patch. drawShadow paints the top edge and
 * leaves srcRect and dstRect holding the rows of its last slice; drawShadowSides sets only the
 * left and right of those rects, so the caller sets their top and bottom before calling it. The
 * Paint and both rects are shared fields, so one instance serves one drawing thread.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws a dock shadow from a small shadow bitmap of a rounded top edge: the two corners as they
 * are, the 20-pixel flat middle stretched between them.
 */
public class ShadowRenderer {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Rect srcRect = new Rect();
    public final RectF dstRect = new RectF();

    /** Draws the top edge from {@code left} to {@code right}, its top at {@code top}. */
    public void drawShadow(Bitmap bitmap, Canvas canvas, float left, float top, float right) {
        // The middle slice is fixed at 20 px and each corner gets half of the rest; e.g. a 60 px
        // wide bitmap gives corners of (60 - 20) / 2 = 20 px.
        int corner = (bitmap.getWidth() - 20) / 2;
        int height = bitmap.getHeight();
        srcRect.set(0, 0, corner, height);
        dstRect.set(left, top, left + corner, top + height);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        srcRect.set(corner, 0, corner + 20, height);
        // The middle slice stretches to fill the space between the corners: from left 0 to right
        // 300 with 20 px corners it covers 20..280.
        dstRect.set(left + corner, top, right - corner, top + height);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        srcRect.set(bitmap.getWidth() - corner, 0, bitmap.getWidth(), height);
        dstRect.set(right - corner, top, right, top + height);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    /**
     * Stretches the rows srcRect.top..bottom of the corners down the sides, over
     * dstRect.top..bottom.
     */
    public void drawShadowSides(Bitmap bitmap, Canvas canvas, float left, float right) {
        // Only left and right are set below; the top and bottom of both rects keep the values left
        // by the caller or by drawShadow.
        int corner = (bitmap.getWidth() - 20) / 2;
        srcRect.left = 0;
        srcRect.right = corner;
        dstRect.left = left;
        dstRect.right = left + corner;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        srcRect.left = bitmap.getWidth() - corner;
        srcRect.right = bitmap.getWidth();
        dstRect.left = right - corner;
        dstRect.right = right;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }
}
