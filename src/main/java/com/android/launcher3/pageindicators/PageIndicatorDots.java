/*
 * Draws the page indicator either as a row of markers, each sized and faded by its value in
 * dotAnimationValues, or as a short track with a lit segment for activePage. setMarkersCount
 * resizes the value array, and setActiveMarker snaps the values to 1 for the shown page and 0
 * elsewhere. corner turns the style string into the corner radius of every marker drawn.
 */
package com.android.launcher3.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots: one dot per page, each drawn at the size its animation value (0..1) gives, which
 * PageIndicatorAnimationListener sets while a dot animates.
 */
public class PageIndicatorDots extends View {
    public float[] dotAnimationValues = new float[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // A faint shadow keeps the white markers apart from a light wallpaper.
        paint.setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 0, 0x66000000);
    }

    // As the Pages screen sets it: "dots" or "line", markers "default" (round), "rounded" or
    // "square"; the shown page's marker is full size and opaque
    public String mode = "dots";
    public String style = "default";
    public int activePage;

    public void setMarkersCount(int count) {
        dotAnimationValues = new float[count];
        // Keeps the shown page inside the new count. A count of 0 makes activePage -1, so no
        // marker is full size.
        setActiveMarker(Math.min(activePage, count - 1));
    }

    public void setActiveMarker(int page) {
        activePage = page;
        for (int i = 0; i < dotAnimationValues.length; i++) {
            dotAnimationValues[i] = i == page ? 1f : 0f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = dotAnimationValues.length;
        float radius = getHeight() / 4f;
        float centerY = getHeight() / 2f;
        // Line mode uses activePage only and ignores the animation values. Example: width 300 and
        // 5 pages give a 100 px track from 100 to 200 with 20 px segments, and page 2 lit from 140
        // to 160. The track's thickness equals radius.
        if ("line".equals(mode) && count > 0) {
            float width = getWidth() / 3f;
            float left = (getWidth() - width) / 2f;
            float segment = width / count;
            paint.setAlpha(80);
            drawMarker(canvas, left, centerY - radius / 2, left + width, centerY + radius / 2, radius / 2);
            paint.setAlpha(255);
            left += segment * activePage;
            drawMarker(canvas, left, centerY - radius / 2, left + segment, centerY + radius / 2, radius / 2);
            return;
        }
        // Marker centers are one view height (4 radii) apart and the row is centered. Example:
        // height 40, width 200 and 3 pages give radius 10 and centers at 60, 100 and 140. A value
        // of 0 draws a marker of half-side 5 at alpha 128, and a value of 1 a marker of half-side
        // 10 at alpha 255.
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (float value : dotAnimationValues) {
            float size = radius * (0.5f + value / 2f);
            paint.setAlpha((int) (128 + 127 * value));
            drawMarker(canvas, x - size, centerY - size, x + size, centerY + size, size);
            x += step;
        }
    }

    private void drawMarker(Canvas canvas, float left, float top, float right, float bottom, float corner) {
        // The corner passed in is always half the marker's height, so "default" gives a circle for
        // dots and a pill for the line.
        float radius = corner(style, corner);
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);
    }

    /** A marker style's corner ("default" the full round corner, "rounded" half of it, "square" none);
     *  the drawer's prediction divider and the dock's drawer indicator read their styles the same way. */
    public static float corner(String style, float round) {
        return "square".equals(style) ? 0 : "rounded".equals(style) ? round / 2 : round;
    }
}
