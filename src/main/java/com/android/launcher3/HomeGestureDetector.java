/*
 * Keeps per-touch state set on ACTION_DOWN (tracking, finger count, start point, whether a
 * clickable view was hit) and decides at ACTION_UP. The last tap's time, finger count and place
 * outlive the touch, so a second tap can pair with it.
 */
package com.android.launcher3;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The stored home screen gestures: a double tap on free space and a vertical swipe, each with one
 * or two fingers, run their actions through {@link Launcher#runGestureAction}. Only touches that
 * start in NORMAL with no sheet open count, and in OVERVIEW a swipe up (from the overview the swipe
 * up goes on to its action, the drawer by default); the launcher hands over the touches no touch
 * controller took. Horizontal swipes are left to the pages.
 */
public class HomeGestureDetector {
    public final Launcher launcher;
    private boolean tracking;
    private boolean swiping;
    private boolean overClickable;
    private boolean inOverview;
    private int pointers;
    private float downX, downY;
    /**
     * A lastTapTime of 0 means no tap is waiting for its pair.
     */
    private long lastTapTime;
    private int lastTapPointers;
    private float lastTapX, lastTapY;

    public HomeGestureDetector(Launcher launcher) {
        this.launcher = launcher;
    }

    /** Follows one touch event; true once the touch is a vertical swipe, which the views under it let go. */
    public boolean onTouchEvent(MotionEvent ev) {
        ViewConfiguration config = ViewConfiguration.get(launcher);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                inOverview = launcher.isInState(LauncherState.OVERVIEW);
                // The state and any open sheet are checked only at the down event; later changes
                // during the touch do not stop tracking.
                tracking = (inOverview || launcher.isInState(LauncherState.NORMAL)) && FloatingView.getOpenView(launcher) == null;
                swiping = false;
                pointers = 1;
                downX = ev.getX();
                downY = ev.getY();
                // Touches on icons or search bars never count as taps, but they can still become
                // swipes.
                overClickable = isOverClickable(launcher.getWindow().getDecorView(), (int) downX, (int) downY);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Keeps the most fingers seen at once, so lifting one finger partway through still
                // counts as two.
                pointers = Math.max(pointers, ev.getPointerCount());
                return swiping;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                // A touch becomes a swipe once vertical travel passes the touch slop and exceeds
                // horizontal travel, and it stays a swipe until the end. With an 8 px slop, dx 5
                // and dy -20 is a swipe up, while dx 30 and dy 20 never becomes one.
                if (tracking && !swiping && Math.abs(dy) > config.getScaledTouchSlop() && Math.abs(dy) > Math.abs(dx)) {
                    swiping = true;
                }
                return swiping;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    onGestureEnd(ev, config);
                }
                tracking = false;
                return swiping;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch runs no action and leaves lastTapTime as it was.
                tracking = false;
                return false;
            default:
                return swiping;
        }
    }

    private void onGestureEnd(MotionEvent ev, ViewConfiguration config) {
        String fingers = pointers > 1 ? "two_finger_" : "";
        PointF origin = new PointF(ev.getX(), ev.getY());
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        // In overview only a swipe up goes on; taps and downward swipes end here without touching
        // the tap memory.
        if (inOverview && !(swiping && dy < 0)) {
            return;
        }
        if (swiping) {
            lastTapTime = 0;
            launcher.runGestureAction(fingers + (dy < 0 ? "swipe_up" : "swipe_down"), origin);
            return;
        }
        boolean tap = !overClickable && Math.hypot(dx, dy) <= config.getScaledTouchSlop()
                && ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout();
        // A second tap pairs only if it went down within the double-tap timeout after the first
        // one lifted, with the same finger count and near the first one's start. For example, a
        // first tap up at 1000 ms and a second down at 1200 ms pair under a 300 ms timeout. Any
        // other tap becomes the one waiting.
        if (!tap) {
            lastTapTime = 0;
        } else if (lastTapTime != 0 && ev.getDownTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                && pointers == lastTapPointers
                && Math.hypot(downX - lastTapX, downY - lastTapY) <= config.getScaledDoubleTapSlop()) {
            lastTapTime = 0;
            launcher.runGestureAction(fingers + "double_tap", origin);
        } else {
            lastTapTime = ev.getEventTime();
            lastTapPointers = pointers;
            lastTapX = downX;
            lastTapY = downY;
        }
    }

    /** True when a shown view that takes taps (an icon, a search bar) lies under the point. */
    private static boolean isOverClickable(View view, int x, int y) {
        Rect bounds = new Rect();
        // A view that is hidden or not under the point ends the search for its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return false;
        }
        if (view.isClickable()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isOverClickable(((ViewGroup) view).getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
