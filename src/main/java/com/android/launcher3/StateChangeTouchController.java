/*
 * Tracks one gesture at a time. onControllerInterceptTouchEvent records the down point and the
 * allowed directions, then passes later events to onControllerTouchEvent. That method starts the
 * drag once the finger passes touch slop, scrubs a paused AnimatorSet by the finger's
 * displacement, and on release either finishes the animation or cancels it and snaps back.
 * Subclasses choose the directions, the target state and the animation; fromState, goingToState,
 * progress and activeAnimator carry the drag between these steps.
 */
package com.android.launcher3;

import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns a swipe on the home screen into a state change: the swipe moves the state animation with
 * the finger, and lifting the finger past half the way (or after a fling) ends in the target state,
 * else returns to the start state. getSwipeDirection() gives the direction a touch may move in:
 * 1 up, 2 down.
 */
public abstract class StateChangeTouchController {
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    public final Launcher launcher;
    public final SwipeDirections swipeDirections;
    public AnimatorSet activeAnimator;
    public LauncherState fromState;
    public LauncherState goingToState;
    public float progressMultiplier;
    public float progress;
    private final int touchSlop;
    private final float flingVelocity;
    private float downY;
    private long lastTime;
    private float lastY;
    private float velocity;
    /**
     * Bit mask of DIRECTION_UP and DIRECTION_DOWN; 0 means the rest of this gesture is ignored
     * until the next down.
     */
    private int allowedDirection;
    private boolean dragging;

    public StateChangeTouchController(Launcher launcher, SwipeDirections swipeDirections) {
        this.launcher = launcher;
        this.swipeDirections = swipeDirections;
        ViewConfiguration config = ViewConfiguration.get(launcher);
        touchSlop = config.getScaledTouchSlop();
        flingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public abstract int getSwipeDirection();

    public abstract boolean canInterceptTouch(MotionEvent ev);

    /** Creates activeAnimator for goingToState and returns the progress per pixel of the swipe. */
    public abstract float initCurrentAnimation(int duration);

    public abstract LauncherState getTargetState(LauncherState from, boolean isSwipingUp);

    /** The distance of a full swipe: the launcher's height. */
    public float getShiftRange() {
        return launcher.getDeviceProfile().height;
    }

    /** True once this controller has taken the touch stream. */
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            if (!canInterceptTouch(ev)) {
                // Clearing the mask makes every later event of this gesture return false at the
                // check below.
                allowedDirection = 0;
                return false;
            }
            // The allowed directions are fixed at the down event for the whole gesture.
            allowedDirection = getSwipeDirection();
            downY = lastY = ev.getY();
            lastTime = ev.getEventTime();
            // Never intercepts on down, so child views still get the touch until a drag starts.
            return false;
        }
        // a finger added before the drag asks again: a two-finger swipe may go to its own action
        if (allowedDirection == 0 || (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                && !dragging && !canInterceptTouch(ev))) {
            allowedDirection = 0;
            return false;
        }
        // Runs the drag logic here, so interception begins on the same move that crosses the slop.
        onControllerTouchEvent(ev);
        return dragging;
    }

    public boolean onControllerTouchEvent(MotionEvent ev) {
        // Measured from the down point, so the first frame of a drag already includes the slop
        // distance.
        float displacement = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                long dt = ev.getEventTime() - lastTime;
                if (dt > 0) {
                    // Pixels per second between the last two samples: a 30 px move over 10 ms
                    // gives 3000. A zero time step keeps the previous velocity.
                    velocity = (ev.getY() - lastY) * 1000f / dt;
                }
                lastY = ev.getY();
                lastTime = ev.getEventTime();
                // The drag starts only once per gesture; a negative displacement means the finger
                // moved up.
                if (!dragging && Math.abs(displacement) > touchSlop) {
                    boolean up = displacement < 0;
                    // E.g. with a mask of 2 (down only), an upward swipe tests 1 & 2 = 0, so the
                    // gesture is left to other handlers.
                    if ((allowedDirection & (up ? DIRECTION_UP : DIRECTION_DOWN)) == 0) {
                        return false;
                    }
                    fromState = launcher.stateManager.currentState;
                    goingToState = getTargetState(fromState, up);
                    // There is no other state in this direction: the controller stays idle, and
                    // the next move checks again.
                    if (goingToState == fromState) {
                        return false;
                    }
                    dragging = true;
                    progressMultiplier = initCurrentAnimation(0);
                    // Fallback when the subclass gives no usable rate: a full launcher-height
                    // swipe maps to progress 1, with a negative rate for up so that upward
                    // (negative) displacement gives positive progress.
                    if (Float.isInfinite(progressMultiplier) || Float.isNaN(progressMultiplier)) {
                        progressMultiplier = (up ? -1 : 1) / getShiftRange();
                    }
                    // Starting and then pausing parks the set at time 0 so setCurrentPlayTime can
                    // scrub it; start listeners run now, not on release.
                    activeAnimator.start();
                    activeAnimator.pause();
                }
                if (dragging) {
                    // Clamped to 0..1: with a rate of -1/2000, a 500 px upward swipe (displacement
                    // -500) gives 0.25, and a downward move gives 0.
                    progress = Math.max(0, Math.min(1, displacement * progressMultiplier));
                    activeAnimator.setCurrentPlayTime((long) (progress * activeAnimator.getTotalDuration()));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // A fling counts only when it is faster than the system minimum and moves the way
                // that raises progress, i.e. the velocity and the rate have the same sign.
                boolean fling = Math.abs(velocity) > flingVelocity && velocity * progressMultiplier > 0;
                AnimatorSet animator = activeAnimator;
                // Cleared before end or cancel runs, so the finished set can no longer be
                // scrubbed.
                activeAnimator = null;
                // CANCEL always reverts, even past the halfway point; UP finishes on a fling or at
                // progress 0.5 or more.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && (fling || progress >= 0.5f)) {
                    animator.resume();
                    // resume and then end jump to the final values and run the end listeners.
                    animator.end();
                } else {
                    animator.cancel();
                    // Non-animated return to the start state; StateManager does nothing if the
                    // current state is already fromState.
                    launcher.stateManager.goToState(fromState, false);
                }
                return true;
            default:
                return dragging;
        }
    }
}
