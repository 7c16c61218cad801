/*
 * Keeps the background and foreground as two ChildDrawables in a LayerState. onBoundsChange
 * rescales the 100-unit mask into path and gives both layers the same bounds; draw clips the
 * canvas to path, then paints the background under the foreground. Alpha and the colour filter go
 * to each layer, and every loop skips a null layer, so either layer may be null.
 */
package com.android.launcher3;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * A two-layer (background, foreground) icon clipped to a chosen shape, like an adaptive icon
 * whose mask is the user's icon-shape override. The mask is given in a 100×100 box;
 * {@link #path} is that mask scaled to the current bounds.
 */
public class ShadowIconDrawable extends Drawable {
    public static final float MASK_SIZE = 100f;

    public final Path mask;
    public final Path path = new Path();
    public final LayerState layerState;

    public ShadowIconDrawable(Drawable background, Drawable foreground, Path mask) {
        this.mask = mask;
        this.layerState = new LayerState(background, foreground);
    }

    /** Shapes apply to layered (adaptive) icons, which exist from API 26. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public Drawable getForegroundDrawable() {
        // Index 1 is always the foreground, because LayerState builds the array with the
        // background first.
        return layerState.children[1].drawable;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix matrix = new Matrix();
        // Maps the 100×100 mask box onto the bounds: for bounds (10,20,58,68) both scales are
        // 48/100 = 0.48, and the translation then moves the mask's origin to (10,20).
        matrix.setScale(bounds.width() / MASK_SIZE, bounds.height() / MASK_SIZE);
        matrix.postTranslate(bounds.left, bounds.top);
        // path is rebuilt on every bounds change; until bounds are first set it is empty, so draw
        // shows nothing.
        mask.transform(matrix, path);
        for (ChildDrawable child : layerState.children) {
            if (child.drawable != null) child.drawable.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // The save and restoreToCount pair limits the clip to this drawable, so the caller's
        // canvas is left as it was.
        canvas.clipPath(path);
        for (ChildDrawable child : layerState.children) {
            if (child.drawable != null) child.drawable.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        for (ChildDrawable child : layerState.children) {
            if (child.drawable != null) child.drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (ChildDrawable child : layerState.children) {
            if (child.drawable != null) child.drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, because the mask leaves the pixels outside the shape
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    public static final class LayerState {
        public final ChildDrawable[] children;

        public LayerState(Drawable background, Drawable foreground) {
            children = new ChildDrawable[]{new ChildDrawable(background), new ChildDrawable(foreground)};
        }
    }

    public static final class ChildDrawable {
        public final Drawable drawable;

        public ChildDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
