/*
 * Completes a fragment transition after its view animation ends. The end event posts work to the
 * container, and that work reports completion to the callback with the fragment and cancellation
 * handler, but only if the fragment still has an animating view. Start and repeat events do
 * nothing.
 */
package com.android.launcher3;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class FragmentAnimationListener implements Animation.AnimationListener {
    public final CancellationHandler argument;
    public final ViewGroup container;
    public final BaseFragment fragment;
    public final FragmentTransitionHelper.Callback fragmentManager;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public FragmentAnimationListener(ViewGroup container, BaseFragment fragment, FragmentTransitionHelper.Callback fragmentManager, CancellationHandler argument) {
        this.container = container;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        this.argument = argument;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Completion runs later from the container's message queue, not inside the animation
        // callback itself.
        this.container.post(new Runnable() {
            @Override
            public void run() {
                // Completion is skipped when the animating view is already null. Because the view
                // is cleared first, a repeated end event finds null and does nothing.
                if (FragmentAnimationListener.this.fragment.getAnimatingView() != null) {
                    FragmentAnimationListener.this.fragment.setAnimatingView(null);
                    FragmentTransitionHelper.Callback fragmentManager = FragmentAnimationListener.this.fragmentManager;
                    BaseFragment baseFragment = FragmentAnimationListener.this.fragment;
                    CancellationHandler argument = FragmentAnimationListener.this.argument;
                    fragmentManager.onComplete(baseFragment, argument);
                }
            }
        });
    }
}
