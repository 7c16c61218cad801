/*
 * Single-instance AnimationFactory whose controller creation ignores its duration and type. The
 * two callbacks only forward to the interface's default implementations, and the private
 * constructor leaves INSTANCE as the only instance.
 */
package com.android.launcher3;

import com.android.quickstep.ActivityControlHelper;

/**
 * A {@link ActivityControlHelper.AnimationFactory} whose activity controller creation does nothing.
 */
public final class NoOpAnimationFactory implements ActivityControlHelper.AnimationFactory {

    public static final NoOpAnimationFactory INSTANCE = new NoOpAnimationFactory();

    private NoOpAnimationFactory() {
    }

    @Override
    public final void createActivityController(long duration, int type) {
    }

    @Override
    public void onRemoteAnimationReceived(RemoteAnimationTargetCompat targets) {
        ActivityControlHelper.AnimationFactory.super.onRemoteAnimationReceived(targets);
    }

    @Override
    public void onTransitionCancelled() {
        ActivityControlHelper.AnimationFactory.super.onTransitionCancelled();
    }
}
