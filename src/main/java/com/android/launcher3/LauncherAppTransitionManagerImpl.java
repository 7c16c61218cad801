/*
 * Builds the Animators for the launcher's app transitions from its own views only.
 * getReturnToHomeAnimator fades the launcher root back in. getClosingWindowBounds unions the
 * closing targets' bounds and falls back to the screen size. addIconScaleAnimator and
 * getIconFadeAnimator move the launch icon between the window and its place. Every animator lasts
 * RETURN_DURATION. Launcher creates a new instance for each launch from an icon and stores that
 * icon in launchIcon.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * The launcher's app transitions, kept small: no window surfaces here, so the return to home
 * animates the launcher's views only.
 */
public class LauncherAppTransitionManagerImpl {
    /**
     * In milliseconds, as setDuration takes it; shared by every animator built here.
     */
    public static final long RETURN_DURATION = 250;

    public final Context context;
    /** The icon view the last app was launched from; a return animation goes back into it. */
    public View launchIcon;

    public LauncherAppTransitionManagerImpl(Context context) {
        this.context = context;
    }

    /** The return-to-home animation for the closing app windows: the home content fades in. */
    public Animator getReturnToHomeAnimator(RemoteAnimationTargetCompat[] targets) {
        Launcher launcher = Launcher.getLauncher(context);
        View content = launcher == null ? null : launcher.findViewById(R.id.launcher);
        AnimatorSet set = new AnimatorSet();
        // With no running launcher, or no root view, the set stays empty, so starting it ends at
        // once with no visible effect.
        if (content != null) {
            set.play(ObjectAnimator.ofFloat(content, View.ALPHA, 0f, 1f).setDuration(RETURN_DURATION));
        }
        return set;
    }

    /** The bounds of the closing windows together (the whole screen when none is given). */
    public Rect getClosingWindowBounds(RemoteAnimationTargetCompat[] targets) {
        Rect bounds = new Rect();
        for (RemoteAnimationTargetCompat target : targets) {
            // Only closing targets that have container bounds count; the others are left out of
            // the union.
            if (target.mode == RemoteAnimationTargetCompat.MODE_CLOSING && target.sourceContainerBounds != null) {
                bounds.union(target.sourceContainerBounds);
            }
        }
        if (bounds.isEmpty()) {
            // An empty union, from no closing targets or only empty bounds, becomes the whole
            // screen from GridInfo.
            GridInfo grid = AppGlobals.getInstance(context).getGridInfo(context);
            bounds.set(0, 0, grid.width, grid.height);
        }
        return bounds;
    }

    /** Scales the icon view from the window bounds into its place (or out of it when leaving home). */
    public void addIconScaleAnimator(AnimatorSet set, View icon, Rect windowBounds, boolean toLauncher) {
        // Scale is window width over icon width: a 1080 px window and a 135 px icon give 8, which
        // runs 8 to 1 toward the launcher and 1 to 8 away from it. An icon that has not been laid
        // out (width 0) gets 1 and does not scale.
        float scale = icon.getWidth() > 0 ? windowBounds.width() / (float) icon.getWidth() : 1f;
        float from = toLauncher ? scale : 1f;
        float to = toLauncher ? 1f : scale;
        set.play(ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to)).setDuration(RETURN_DURATION));
    }

    /** The window part of the same move: the icon fades in as the window would shrink into it. */
    public Animator getIconFadeAnimator(View icon, RemoteAnimationTargetCompat[] targets, Rect windowBounds, boolean toLauncher) {
        // Runs alpha from 0 to 1 toward the launcher and from 1 to 0 away from it.
        return ObjectAnimator.ofFloat(icon, View.ALPHA, toLauncher ? 0f : 1f, toLauncher ? 1f : 0f)
                .setDuration(RETURN_DURATION);
    }
}
