package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * Drawable to show animation with some specified periodicity
 */
public class PeriodicBitmapDrawable extends FastBitmapDrawable implements Runnable {

    public AnimatedIconState state;

    public PeriodicBitmapDrawable(Bitmap b, AnimatedIconState extras) {
        super(b, 0);
        this.state = extras;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (state == null) {
            return;
        }
        // The update result is ignored here. The icon redraws with whatever state it now holds.
        state.update();
        Rect bounds = getBounds();
        // The scale applies to the hands only, not to what is drawn after this icon.
        int saved = canvas.save();
        canvas.scale(state.scale, state.scale,
                bounds.exactCenterX(), bounds.exactCenterY());
        state.drawable.draw(canvas);
        canvas.restoreToCount(saved);

        // Removes any pending callback first, so at most one stays scheduled.
        unscheduleSelf(this);
        // For example, now = 12345 schedules the next run at 12000 + 1000 = 13000.
        long now = SystemClock.uptimeMillis();
        // ensure the next update happens in the beginning of the 1000 millisecond interval.
        scheduleSelf(this, now - (now % 1000) + 1000);
    }

    @Override
    public void run() {
        // A change invalidates the drawable, and draw then reschedules. Without a change, this
        // reschedules directly.
        if (state.update()) {
            invalidateSelf();
        } else {
            unscheduleSelf(this);
            long now = SystemClock.uptimeMillis();
            // ensure the next update happens in the beginning of the 1000 millisecond interval.
            scheduleSelf(this, now - (now % 1000) + 1000);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // state may be null, and then only the bitmap is drawn.
        if (state != null) {
            state.drawable.setBounds(bounds);
        }
    }
}
