/*
 * When the animation ends, the reveal view becomes INVISIBLE and keeps its layout space. Animator
 * also calls onAnimationEnd after a cancel. The fragment is stored but never read here.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Ends the splash's circular reveal: the shrunk reveal view is hidden, showing what lies below. */
public class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final SplashFragment fragment;
    public final View revealView;

    public RevealAnimatorListener(SplashFragment fragment, View revealView) {
        this.fragment = fragment;
        this.revealView = revealView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        revealView.setVisibility(View.INVISIBLE);
    }
}
