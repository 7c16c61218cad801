/*
 * Base for drag shadows. The constructor reads the blur margin once from resources. Subclasses
 * produce the bitmap and its placement, and getDrawableBounds gives a drawable's size moved to the
 * origin.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drag shadow of a view: a subclass draws the shadow bitmap and places it over the view in
 * drag-layer coordinates ({@link IconShadowHelper}). The bitmap has {@link #blurSizeOutline}
 * pixels of margin for the blur.
 */
public abstract class ShadowBase {

    public final View view;
    public final int blurSizeOutline;

    public ShadowBase(View view) {
        this.view = view;
        this.blurSizeOutline =
                view.getResources().getDimensionPixelSize(R.dimen.blur_size_medium_outline);
    }

    /** Draws the shadow bitmap. */
    public abstract Bitmap createShadowBitmap();

    /**
     * Moves {@code position} (the view's origin in drag-layer coordinates on return) to where the
     * bitmap goes and returns the bitmap's scale.
     */
    public abstract float applyShadowOffset(Bitmap bitmap, int[] position);

    /** The drawable's bounds, or its intrinsic size at the origin when it has none. */
    public static Rect getDrawableBounds(Drawable drawable) {
        Rect bounds = new Rect();
        drawable.copyBounds(bounds);
        // Either side being zero counts as unset bounds, and the intrinsic size is used instead;
        // e.g. bounds (10,10,10,60) have width 0, so the result is
        // (0,0,intrinsicWidth,intrinsicHeight).
        if (bounds.width() == 0 || bounds.height() == 0) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            // Only the size is kept: bounds (20,30,68,78) become (0,0,48,48).
            bounds.offsetTo(0, 0);
        }
        return bounds;
    }
}
