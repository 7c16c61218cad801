/*
 * Keeps currentState and a list of StateListeners. A direct change switches the state, notifies
 * every listener, then ends the transition. An animated change has each listener add animators and
 * end actions to a shared AnimationSet and plays them together. The state switches when that set
 * starts, and the transition ends only if the set finishes without being cancelled.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the launcher between its states: tells the state listeners to apply the new state at once
 * or builds one animation from what each listener adds.
 */
public class StateManager {

    /** A part of the launcher that follows the state. */
    public interface StateListener {
        void onStateChanged(LauncherState state);

        void applyAnimation(LauncherState state, AnimationSet anim, AnimationBuilder builder);
    }

    /** The settings of one state animation. */
    public static class AnimationBuilder {
        public final long duration;
        public final int components;

        public AnimationBuilder(long duration, int components) {
            this.duration = duration;
            this.components = components;
        }

        /** Component 1 alone leaves the property animations out. */
        public boolean isEnabled() {
            // Any other value, including the 0 that goToState passes, enables them.
            return components != 1;
        }

        public PropertyBuilder createBuilder(AnimationSet anim) {
            return new PropertyBuilder(anim, duration);
        }
    }

    public final Launcher launcher;
    public final List<StateListener> listeners = new ArrayList<>();
    public LauncherState currentState = LauncherState.NORMAL;

    public StateManager(Launcher launcher) {
        this.launcher = launcher;
    }

    public void goToState(int ordinal) {
        // Looks the state up by its position in LauncherState.values, so an out-of-range ordinal
        // throws; this change is never animated.
        goToState(LauncherState.values[ordinal], false);
    }

    public void goToState(LauncherState state, boolean animated) {
        // Going to the current state does nothing: no listener and no transition end runs.
        if (state == currentState) {
            return;
        }
        if (animated) {
            // Components 0 means the full animation; the state switch happens in the listener when
            // the set starts.
            createAnimation(state, state.transitionDuration, 0).start();
            return;
        }
        // The order is: switch the state (disable the old one, enable the new one), notify the
        // listeners, then end the transition.
        onStateStart(state);
        for (StateListener listener : listeners) {
            listener.onStateChanged(state);
        }
        state.onStateTransitionEnd(launcher);
    }

    /** Builds the animation to state; the launcher is in state once it starts, settles when it ends. */
    public AnimatorSet createAnimation(LauncherState state, long duration, int components) {
        AnimationSet anim = new AnimationSet();
        AnimationBuilder builder = new AnimationBuilder(duration, components);
        for (StateListener listener : listeners) {
            listener.applyAnimation(state, anim, builder);
        }
        AnimatorSet set = new AnimatorSet();
        // All listener animators run in parallel, and setDuration also applies to each child
        // animator.
        set.playTogether(anim.animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                // currentState changes when the set starts, not when it finishes.
                onStateStart(state);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End actions run even after a cancel, because onAnimationEnd follows
                // onAnimationCancel.
                for (Runnable action : anim.endActions) {
                    action.run();
                }
                // A cancelled set, or one whose state was replaced while it ran, skips the
                // transition end.
                if (!cancelled && currentState == state) {
                    state.onStateTransitionEnd(launcher);
                }
            }
        });
        return set;
    }

    private void onStateStart(LauncherState state) {
        // Re-entering the current state calls neither onStateDisabled nor onStateEnabled.
        if (currentState != state) {
            currentState.onStateDisabled(launcher);
            currentState = state;
            state.onStateEnabled(launcher);
        }
    }
}
