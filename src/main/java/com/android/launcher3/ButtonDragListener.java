/*
 * Callback pair for a button drag: onPressed says whether the press was consumed, and onReleased
 * follows when the button lifts.
 */
package com.android.launcher3;

import android.view.MotionEvent;

/**
 * Told by ButtonDragDetector when the stylus's secondary button is pressed or released.
 */
public interface ButtonDragListener extends ButtonDragDetector.TouchListener {
    /** True when the press was handled (e.g. a drag started). */
    boolean onPressed(MotionEvent event);

    void onReleased();
}
