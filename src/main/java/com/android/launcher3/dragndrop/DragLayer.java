package com.android.launcher3.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The home screen's top view. (services: core writes this class too; on merge keep core's body and
 * append the services block below.)
 */
public class DragLayer extends FrameLayout {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // services: touch tests for the home swipe
    private boolean touchHandled;

    /** True when the touch lies on view, which is shown. */
    public boolean isEventOverView(View view, MotionEvent ev) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + view.getWidth()
                && ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + view.getHeight();
    }

    /** True while a view in this layer keeps the current touch to itself (it asked not to be intercepted). */
    public boolean isTouchHandled(MotionEvent ev) {
        return touchHandled && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        touchHandled = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchHandled = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
