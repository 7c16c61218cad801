/*
 * Turns the platform's start, cancel and end callbacks into one success callback that fires only
 * when the run finished without a cancel.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Animator listener that reports the end of an animation only when it was not cancelled. */
public abstract class AnimatorListenerBase extends AnimatorListenerAdapter {
    public boolean cancelled;

    @Override
    public void onAnimationStart(Animator animation) {
        // Reset on every start so a listener reused after a cancelled run reports success again.
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            onAnimationSuccess(animation);
        }
    }

    public abstract void onAnimationSuccess(Animator animation);
}
