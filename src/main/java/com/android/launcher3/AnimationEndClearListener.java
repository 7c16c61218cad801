package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndClearListener extends AnimatorListenerAdapter
{
    public final AnimatorHost host;

    public AnimationEndClearListener(final AnimatorHost host) {
        this.host = host;
    }

    // Drops the host's reference to its running animator once it has finished.
    @Override
    public void onAnimationEnd(final Animator animator) {
        // Android also calls this after a cancel, so the field is cleared however the animation
        // stops.
        this.host.currentAnimator = null;
    }
}
