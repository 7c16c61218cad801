/*
 * Turns a rightward drag on the first home page into a live opening of the -1 feed. On down the
 * controller arms itself only when the launcher is idle on page 0 with nothing floating open; it
 * then waits for the drag to become clearly rightward before starting a client move and showing
 * the overlay. Each later move feeds the same progress to the overlay and the client, and up or
 * cancel ends the move through settle.
 */
package com.android.launcher3;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.libraries.gsa.launcherclient.LauncherClient;

import projekt.launcher.App;
import projekt.launcher.utils.CustomAppFilter;

/**
 * The swipe right on the first home page that pulls in the -1 screen feed: the pages move aside
 * with the finger (LauncherOverlayManager) while the feed follows through its LauncherClient.
 * Lifting past half the width, or a fling to the right, leaves the feed open; else it closes.
 */
public class FeedSwipeController extends StateChangeTouchController {
    private final int slop;
    private final float flingVelocity;
    /**
     * armed means this gesture may still become a feed swipe; moving means the feed move has
     * started, so later events are consumed.
     */
    private boolean armed;
    private boolean moving;
    private float downX;
    private float downY;
    private float lastX;
    private long lastTime;
    /**
     * Speed in pixels per second, measured over the latest move step only.
     */
    private float velocity;
    private float feedProgress;

    public FeedSwipeController(Launcher launcher) {
        super(launcher, SwipeDirections.HORIZONTAL);
        ViewConfiguration config = ViewConfiguration.get(launcher);
        slop = config.getScaledTouchSlop();
        flingVelocity = config.getScaledMinimumFlingVelocity();
    }

    /** The feed is on (Integrations), not hidden (Hidden pages), and its service is bound. */
    public static boolean isFeedAvailable(Launcher launcher) {
        LauncherClient client = launcher.launcherTab.launcherClient;
        return App.getDataManager().isMinusOneEnabled()
                && !CustomAppFilter.getHiddenDashboards().contains("minus_one")
                && client != null && client.isConnected();
    }

    /** pref_minus_one_theme: "light" or "dark", or for "auto" the launcher's own theme. */
    public static String getFeedTheme(Launcher launcher) {
        String theme = App.getDataManager().prefs.getString("pref_minus_one_theme", "auto");
        // Any value other than auto, including an unexpected one, is passed through unchanged.
        if (!"auto".equals(theme)) return theme;
        return LauncherThemeKt.getLauncherTheme(launcher) == LauncherTheme.LIGHT ? "light" : "dark";
    }

    /** Opens the feed at once (the overview's Google page item); false when it is not available. */
    public static boolean openFeed(Launcher launcher) {
        if (!isFeedAvailable(launcher)) return false;
        LauncherClient client = launcher.launcherTab.launcherClient;
        client.setTheme(getFeedTheme(launcher));
        client.startMove();
        launcher.launcherTab.setOverlayShown(true);
        settle(launcher, true);
        return true;
    }

    /**
     * Ends a move begun with startMove by sending the final position, 1 or 0. On close the overlay
     * is hidden; on open its progress is held at 1.
     */
    private static void settle(Launcher launcher, boolean open) {
        LauncherClient client = launcher.launcherTab.launcherClient;
        client.updateMove(open ? 1f : 0f);
        client.endMove();
        if (open) {
            launcher.launcherTab.setOverlayProgress(1f);
        } else {
            launcher.launcherTab.setOverlayShown(false);
        }
    }

    @Override
    public int getSwipeDirection() {
        return 0;
    }

    @Override
    public boolean canInterceptTouch(MotionEvent ev) {
        return launcher.isInState(LauncherState.NORMAL) && launcher.workspace.currentPage == 0
                && !launcher.launcherTab.overlayShown && FloatingView.getOpenView(launcher) == null
                && isFeedAvailable(launcher);
    }

    @Override
    public float initCurrentAnimation(int duration) {
        return 0;
    }

    @Override
    public LauncherState getTargetState(LauncherState from, boolean isSwipingUp) {
        // The feed is not a LauncherState, so this swipe never targets a new state.
        return from;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            moving = false;
            // Returning false on down lets the touch still reach the pages below; only an armed
            // gesture sends later events through onControllerTouchEvent.
            armed = canInterceptTouch(ev);
            downX = lastX = ev.getX();
            downY = ev.getY();
            lastTime = ev.getEventTime();
            velocity = 0;
            return false;
        }
        return armed && onControllerTouchEvent(ev);
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                long dt = ev.getEventTime() - lastTime;
                // For example, 30 px in 16 ms gives 1875 px/s; a dt of 0 keeps the previous value
                // rather than dividing by zero.
                if (dt > 0) velocity = (ev.getX() - lastX) * 1000f / dt;
                lastX = ev.getX();
                lastTime = ev.getEventTime();
                if (!moving) {
                    float dy = Math.abs(ev.getY() - downY);
                    // Vertical drift past the slop that outweighs the horizontal, or a leftward
                    // drag past the slop, disarms the rest of this gesture.
                    if (dy > slop && dy >= Math.abs(dx) || dx < -slop) {
                        armed = false;
                        return false;
                    }
                    // While the drag is still inside the slop, or more vertical than horizontal,
                    // wait for more movement without consuming the event.
                    if (dx <= slop || dx < dy) return false;
                    moving = true;
                    LauncherClient client = launcher.launcherTab.launcherClient;
                    client.setTheme(getFeedTheme(launcher));
                    client.startMove();
                    launcher.launcherTab.setOverlayShown(true);
                }
                // Progress is the drag as a share of the screen width, clamped to 0..1; a dx of
                // 600 on a 1080 px screen gives about 0.56.
                feedProgress = Math.max(0, Math.min(1, dx / launcher.getDeviceProfile().width));
                launcher.launcherTab.setOverlayProgress(feedProgress);
                launcher.launcherTab.launcherClient.updateMove(feedProgress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                armed = false;
                if (!moving) return false;
                moving = false;
                boolean fling = velocity > flingVelocity;
                // A cancel always closes the feed. On up, 0.56 stays open because it is past half;
                // 0.3 opens only if the last step was faster than the system fling speed.
                settle(launcher, ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (fling || feedProgress >= 0.5f));
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only once the move has
                // started.
                return moving;
        }
    }
}
