/*
 * Single mutable slot for whichever animator is currently running.
 */
package com.android.launcher3;

import android.animation.Animator;

/**
 * Holds the animator that is running now, or null.
 */
public class AnimatorHost {
    public Animator currentAnimator;
}
