/*
 * Draws layered app icons for an animation over hostView. onDraw clips the canvas to path, draws
 * background and then foreground, each shifted by its Offset, and then draws iconDrawable
 * unclipped on top. Callers set the public fields and then call refreshIcon, which pushes
 * colorFilter onto both layers and invalidates the view.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * An app icon drawn in layers over a host view (the app-open animation): background and
 * foreground layers clipped to the icon's mask {@link #path}, with {@link #iconDrawable} (badge or
 * placeholder) on top. {@link IconLoadRunnable} fills it in.
 */
public class IconView extends View {

    public final Context context;
    public final View hostView;
    public Path path;
    public boolean notBadged;
    public ColorMatrixColorFilter colorFilter;
    public Drawable iconDrawable;
    public Drawable background;
    public Drawable foreground;
    public Offset backgroundOffset;
    public Offset foregroundOffset;

    public IconView(Context context, View hostView) {
        super(context);
        this.context = context;
        this.hostView = hostView;
    }

    /** Redraws the icon after its layers changed. */
    public void refreshIcon() {
        // A null colorFilter clears any filter set on an earlier refresh.
        if (background != null) background.setColorFilter(colorFilter);
        if (foreground != null) foreground.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring limits the clip to the two layers, so iconDrawable is drawn outside
        // the mask.
        int save = canvas.save();
        if (path != null) canvas.clipPath(path);
        drawLayer(canvas, background, backgroundOffset);
        drawLayer(canvas, foreground, foregroundOffset);
        canvas.restoreToCount(save);
        if (iconDrawable != null) iconDrawable.draw(canvas);
    }

    private static void drawLayer(Canvas canvas, Drawable layer, Offset offset) {
        if (layer == null) return;
        int save = canvas.save();
        // Only a vertical shift is applied, and value is used as given without being limited to
        // range.
        if (offset != null) canvas.translate(0, offset.value);
        layer.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** How far a layer is moved (value), up to range pixels either way. */
    public static class Offset {
        public final IconView view;
        public final float range;
        public float value;

        public Offset(IconView view, float range) {
            this.view = view;
            this.range = range;
        }
    }

    /** An empty icon-sized drawable standing in until the real icon shows. */
    public static class PlaceholderDrawable extends ColorDrawable {
        public final int size;

        public PlaceholderDrawable(int size) {
            // Color 0 is fully transparent, so the drawable paints nothing but reports size as its
            // intrinsic width and height to reserve the icon's space.
            super(0);
            this.size = size;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }
    }
}
