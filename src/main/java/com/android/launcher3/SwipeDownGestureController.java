/*
 * A vertical state-change touch controller that moves the launcher between the normal and overview
 * states. canInterceptTouch remembers the last ACTION_DOWN event and runs a chain of checks. A
 * running animation always intercepts, while an open floating view, any other state, an overview
 * panel that rejects the touch, or a touch the drag layer handles all decline. getSwipeDirection
 * reads the stored down event, so it relies on canInterceptTouch having seen an ACTION_DOWN first.
 */
package com.android.launcher3;

import android.text.TextUtils;
import android.view.MotionEvent;

import projekt.launcher.App;

public class SwipeDownGestureController extends StateChangeTouchController {

    public MotionEvent downEvent;

    @Override
    public int getSwipeDirection() {
        // Returns 1 when the gesture began outside the content view and 2 when it began over it.
        if (!launcher.dragLayer.isEventOverView(launcher.contentView, downEvent)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public boolean canInterceptTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downEvent = ev;
        }

        // An animation is already running
        if (activeAnimator != null) {
            return true;
        }

        // Don't intercept while a floating view is open
        if (FloatingView.getOpenView(launcher) != null) {
            return false;
        }

        // Only handle touches in the normal or the overview state
        if (!launcher.isInState(LauncherState.NORMAL) &&
                !launcher.isInState(LauncherState.OVERVIEW)) {
            return false;
        }
        if (launcher.isInState(LauncherState.OVERVIEW)) {
            if (!launcher.overviewPanel.acceptsTouch(ev)) {
                return false;
            }
        }

        if (launcher.dragLayer.isTouchHandled(ev)) {
            return false;
        }

        if (launcher.isInState(LauncherState.DRAG_ICON)) {
            return false;
        }

        LauncherPreferences prefs = App.getDataManager();
        String twoFingerSwipeAction = prefs.prefs.getString("pref_two_finger_swipe_down_action",
                "");

        // Example: with the swipe-up action "all_apps" and one finger, this is true, so the
        // content-view check below is skipped. With two fingers and a non-empty two-finger action
        // other than "all_apps", it is false and the check applies.
        boolean gestureDisabled = prefs.getSwipeUpAction().equals("all_apps")
                && (ev.getPointerCount() != 2 || twoFingerSwipeAction.equals("all_apps") || TextUtils.isEmpty(
                twoFingerSwipeAction));

        // Outside the overview, the touch has to start over the content view unless the
        // settings let it through
        if (!launcher.isInState(LauncherState.OVERVIEW) && !gestureDisabled) {
            if (!launcher.dragLayer.isEventOverView(launcher.contentView, ev)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public float initCurrentAnimation(int duration) {
        final float start = getShiftRange();
        activeAnimator = launcher.stateManager.createAnimation(
                goingToState, (long) (2.0F * start), duration);
        float deceleratedStart = fromState.getVerticalProgress(launcher) * start;
        // Converts pixel travel into progress. With a range of 1000, a start progress of 1 and a
        // target progress of 0, the result is 1 / (0 - 1000) = -0.001 per pixel.
        return 1.0F / (goingToState.getVerticalProgress(launcher)
                * start - deceleratedStart);
    }

    public SwipeDownGestureController(Launcher l) {
        super(l, SwipeDirections.VERTICAL);
    }

    @Override
    public LauncherState getTargetState(LauncherState from,
                                        boolean isSwipingUp) {
        // A swipe up from normal opens overview and a swipe down from overview returns to normal.
        // Any other pair keeps the current state.
        if (from == LauncherState.NORMAL && isSwipingUp) {
            return LauncherState.OVERVIEW;
        } else if (from == LauncherState.OVERVIEW && !isSwipingUp) {
            return LauncherState.NORMAL;
        }
        return from;
    }
}
