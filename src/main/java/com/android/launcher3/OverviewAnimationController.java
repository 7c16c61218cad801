/*
 * Drives the recents view from launcher states. onStateChanged sets the end values at once, while
 * applyAnimation adds the same targets to an AnimationSet through a PropertyBuilder. Both take
 * scale and Y translation factor from the state's getOverviewScaleAndTranslationYFactor for the
 * launcher.
 */
package com.android.launcher3;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

import com.android.quickstep.QuickScrubController;
import com.android.quickstep.views.LauncherRecentsView;

/**
 * Applies launcher state changes to the recents view.
 */
@TargetApi(26)
public class OverviewAnimationController implements StateManager.StateListener {

    /**
     * Holds the launcher despite its name; the constructor casts its overview panel to
     * LauncherRecentsView, which throws ClassCastException for any other view type.
     */
    public final Launcher overviewPanel;
    public final LauncherRecentsView recentsView;

    public OverviewAnimationController(Launcher launcher) {
        overviewPanel = launcher;
        recentsView = (LauncherRecentsView) launcher.getOverviewPanel();
    }

    /**
     * Applies the target state at once, with no animation; targets[0] is the scale and
     * targets[1] the Y translation factor.
     */
    @Override
    public void onStateChanged(LauncherState state) {
        recentsView.setContentAlpha(state.visible ? 1f : 0f);
        float[] targets = state.getOverviewScaleAndTranslationYFactor(overviewPanel);
        RecentsProperties.SCALE.set(recentsView, targets[0]);
        recentsView.setTranslationYFactor(targets[1]);
        overviewPanel.findViewById(R.id.drop_target).setAlpha(state.visible ? 1f : 0f);

        if (state.visible) {
            recentsView.updateEmptyMessage();
            recentsView.resetTaskVisuals();
        }
    }

    @Override
    public void applyAnimation(LauncherState state, AnimationSet anim, StateManager.AnimationBuilder builder) {
        // With a disabled builder, nothing is added to anim.
        if (!builder.isEnabled()) {
            return;
        }

        PropertyBuilder propertyBuilder = builder.createBuilder(anim);

        float[] targets = state.getOverviewScaleAndTranslationYFactor(overviewPanel);

        // Interpolator slot 3, defaulting to linear, drives scale, translation and drop target
        // alpha. Going from OVERVIEW to ALL_APPS swaps in the quick scrub start curve, clipped
        // with bounds 0 and 0.8333333.
        Interpolator recentsInterpolator = anim.getInterpolator(3, Interpolators.LINEAR);
        if (overviewPanel.stateManager.currentState == LauncherState.OVERVIEW && state == LauncherState.ALL_APPS) {
            recentsInterpolator = Interpolators.clip(QuickScrubController.QUICK_SCRUB_START_INTERPOLATOR, 0, 0.8333333f);
        }

        propertyBuilder.addProperty(recentsView, RecentsProperties.SCALE, targets[0], recentsInterpolator);
        propertyBuilder.addProperty(recentsView, LauncherRecentsView.TRANSLATION_Y_FACTOR, targets[1], recentsInterpolator);
        propertyBuilder.addProperty(recentsView, ViewProperties.ALPHA, state.visible ? 1f : 0f, anim.getInterpolator(4, Interpolators.DECELERATE));

        propertyBuilder.addAlpha(overviewPanel.findViewById(R.id.drop_target), state.visible ? 1f : 0f, recentsInterpolator);

        // Task visuals are reset only after a hide finishes, so they stay in place during the
        // fade.
        if (!state.visible) {
            anim.endActions.add(recentsView::resetTaskVisuals);
        }

        if (state.visible) {
            // A 0 to 1 animator of the builder's duration calls loadVisibleTaskData on every
            // frame, so task data loads while the view animates in.
            ValueAnimator animator = ValueAnimator.ofFloat(0,1);
            animator.addUpdateListener((it) -> recentsView.loadVisibleTaskData());
            animator.setDuration(builder.duration);
            anim.animators.add(animator);

            recentsView.updateEmptyMessage();
        }
    }
}
