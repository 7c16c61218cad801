/*
 * Draws the drawable into a 64-pixel scratch bitmap and scans every pixel to find the bounding box
 * of visibly opaque content. The larger side of that box becomes a shrink factor that keeps it
 * within MAX_SIZE of the box. The instance is a lazy singleton and getScale is synchronized.
 * Drawing sets the drawable's bounds to 64x64 as a side effect, so callers must set bounds again
 * before their own draw.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Measures the visible (non-transparent) part of an icon and gives the scale that keeps it within
 * MAX_SIZE of the icon box.
 */
public class IconNormalizer {
    public static final float MAX_SIZE = 0.92f;
    public static final int SIZE = 64;
    private static IconNormalizer sInstance;

    public static synchronized IconNormalizer getInstance(Context context) {
        if (sInstance == null) sInstance = new IconNormalizer();
        return sInstance;
    }

    /**
     * outBounds, if given, receives the visible part as fractions of the box. path and
     * outMaskShape are not used.
     */
    public synchronized float getScale(Drawable d, RectF outBounds, Path path, boolean[] outMaskShape) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, SIZE, SIZE);
        d.draw(new Canvas(bitmap));
        int left = SIZE, top = SIZE, right = -1, bottom = -1;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // The unsigned shift extracts the alpha byte (0 to 255); pixels with alpha 40 or
                // less count as empty.
                if ((bitmap.getPixel(x, y) >>> 24) > 40) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        bitmap.recycle();
        // right is still -1 only when no pixel passed, e.g. a fully transparent drawable, which is
        // left at scale 1.
        if (right < 0) return 1f;
        if (outBounds != null) {
            // These are margins, not coordinates: right and bottom are distances from the far
            // edges, all as fractions of 64.
            outBounds.set((float) left / SIZE, (float) top / SIZE, (float) (SIZE - 1 - right) / SIZE,
                    (float) (SIZE - 1 - bottom) / SIZE);
        }
        // Example: content spanning all 64 pixels gives 1.0 and scale 0.92; content 40 pixels wide
        // gives 0.625, and 0.92/0.625 = 1.47 is clamped to 1, so small icons are never enlarged.
        float visible = Math.max(right - left + 1, bottom - top + 1) / (float) SIZE;
        return Math.min(1f, MAX_SIZE / visible);
    }
}
