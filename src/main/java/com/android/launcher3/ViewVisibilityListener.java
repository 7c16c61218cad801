/*
 * Keeps a view's visibility in line with its alpha while an animator runs. The view is made
 * visible at start. On every frame and on success, it is hidden when nearly transparent and shown
 * otherwise.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class ViewVisibilityListener extends AnimatorListenerBase
        implements ValueAnimator.AnimatorUpdateListener {

    public View view;

    public ViewVisibilityListener(View view) {
        this.view = view;
    }

    public static void updateVisibility(View view) {
        // Example: alpha 0.005 gives INVISIBLE and 0.5 gives VISIBLE. Alpha of exactly 0.01
        // matches neither branch and leaves visibility as it is. INVISIBLE keeps the view's layout
        // space.
        if (view.getAlpha() < 0.01f && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else if (view.getAlpha() > 0.01f && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Making the view visible first lets a fade-in show from its earliest frames.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationSuccess(Animator animator) {
        updateVisibility(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        updateVisibility(view);
    }
}
