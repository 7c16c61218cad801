/*
 * Keeps the window's system-bar insets and pushes them down the view tree: each insets pass stores
 * them in insets, and each attach to the window reuses the stored ones. Both then walk the
 * children. It also maps points from nested views into its own coordinates. It tracks whether a
 * child has claimed the current touch gesture, which the home swipe checks through isTouchHandled
 * and isEventOverView.
 */
package com.android.launcher3.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.android.launcher3.BaseQsbWidget;
import com.android.launcher3.ScrimView;

/**
 * The home screen's top view (workspace, scrim, dock, search bar). It keeps the system bar insets
 * and hands them to the scrim and the search bars.
 */
public class DragLayer extends FrameLayout {
    public final Rect insets = new Rect();

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        insets.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        dispatchInsets(this);
        // The insets are returned unconsumed, so the platform's dispatch still goes on to the
        // child views.
        return windowInsets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A window that fits its content inside the system bars consumes the insets before they
        // reach this layer: the scrim and the search bars get the current (empty) ones.
        dispatchInsets(this);
    }

    /**
     * Depth-first walk: a ScrimView gets the stored insets and a BaseQsbWidget re-reads its
     * margins, and neither is searched further. Only other ViewGroups are descended into.
     */
    private void dispatchInsets(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ScrimView) ((ScrimView) child).onSetInsets(insets);
            else if (child instanceof BaseQsbWidget) ((BaseQsbWidget) child).updateMargins();
            else if (child instanceof ViewGroup) dispatchInsets((ViewGroup) child);
        }
    }

    /**
     * Turns {@code coord}, a point in {@code descendant}, into this layer's coordinates (in place)
     * and returns the descendant's total scale.
     */
    public float getLocationInDragLayer(View descendant, int[] coord) {
        float[] pt = {coord[0], coord[1]};
        float scale = 1f;
        View v = descendant;
        // Walks up from the descendant, applying each view's transform matrix and then its offset
        // in its parent, until it reaches this layer or a view with no View parent. Only
        // ancestors' scroll is subtracted, never the descendant's own. Example: point (5, 5) in a
        // child at left 10, top 20, inside a group at left 100, top 0, with no scroll or
        // transform, ends as (115, 25). The returned scale multiplies the scaleX of each view
        // passed, this layer excluded, so 0.5 inside 2 gives 1.
        while (v != this && v != null) {
            v.getMatrix().mapPoints(pt);
            pt[0] += v.getLeft() - (v == descendant ? 0 : v.getScrollX());
            pt[1] += v.getTop() - (v == descendant ? 0 : v.getScrollY());
            scale *= v.getScaleX();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    // Touch tests for the home swipe
    private boolean touchHandled;

    /** True when the touch lies on view, which is shown. */
    public boolean isEventOverView(View view, MotionEvent ev) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Compares raw screen coordinates with the view's on-screen origin. The right and bottom
        // edges are excluded, and width and height are the unscaled layout size.
        return ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + view.getWidth()
                && ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + view.getHeight();
    }

    /** True while a view in this layer keeps the current touch to itself (it asked not to be intercepted). */
    public boolean isTouchHandled(MotionEvent ev) {
        // An ACTION_DOWN always reports false, since the new gesture has not been claimed yet.
        return touchHandled && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // Recording the request here is how the layer learns of it, as the platform's own disallow
        // flag is not exposed.
        touchHandled = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The framework clears its disallow flag on a new gesture without calling
            // requestDisallowInterceptTouchEvent, so the recorded flag is cleared here before the
            // down is dispatched.
            touchHandled = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
