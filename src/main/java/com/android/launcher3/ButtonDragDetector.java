/*
 * Tracks whether a stylus's secondary button is held during a touch gesture and reports each press
 * and release to the listener. The button state is recorded at down. Moves that stay within touch
 * slop of the view can report a change in that state. Up or cancel reports a release if the button
 * was held. The secondaryPressed flag is the only state carried from one event to the next.
 */
package com.android.launcher3;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Helper class to detect presses and releases of the stylus's secondary button
 * while the touch stays within the view's touch slop.
 */
public class ButtonDragDetector {
    public TouchListener listener;
    public View view;

    public final float touchSlop;
    public boolean secondaryPressed;

    public interface TouchListener {
    }

    public ButtonDragDetector(TouchListener listener, View view) {
        this.listener = listener;
        this.view = view;
        // The slop comes from the view's context, so the view must be non-null when the detector
        // is built.
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Only the first pointer's tool type is checked, and the secondary bit must be set in the
        // button state.
        boolean isSecondaryPressed = ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                && (ev.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY;

        // getAction keeps the pointer-index bits, so pointer-down and pointer-up events for extra
        // fingers match no case and return false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                secondaryPressed = isSecondaryPressed;
                // The listener must be a ButtonDragListener, or this cast throws
                // ClassCastException.
                return secondaryPressed && ((ButtonDragListener) listener).onPressed(ev);

            case MotionEvent.ACTION_MOVE:
                // A move outside the slop leaves the flag as it is, so a release made there is
                // reported only at up or cancel.
                if (!Utilities.pointInView(view, ev.getX(), ev.getY(), touchSlop)) {
                    return false;
                }
                if (!secondaryPressed && isSecondaryPressed) {
                    secondaryPressed = true;
                    return ((ButtonDragListener) listener).onPressed(ev);
                } else if (secondaryPressed && !isSecondaryPressed) {
                    secondaryPressed = false;
                    ((ButtonDragListener) listener).onReleased();
                    return false;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the button was not held, this case falls through to default and returns
                // false.
                if (secondaryPressed) {
                    secondaryPressed = false;
                    ((ButtonDragListener) listener).onReleased();
                    return false;
                }

            default:
                return false;
        }
    }
}
