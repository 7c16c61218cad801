package com.android.launcher3;

import com.android.quickstep.ActivityControlHelper;

// Default implementations of ActivityControlHelper.AnimationFactory's methods.
public final class RemoteAnimationDefaults {
    /**
     * Both bodies are empty, so a factory that does not override them ignores received remote
     * animation targets and transition cancellation.
     */
    public static void $default$onRemoteAnimationReceived(ActivityControlHelper.AnimationFactory factory,
            RemoteAnimationTargetCompat animationTarget) {
    }

    public static void $default$onTransitionCancelled(ActivityControlHelper.AnimationFactory factory) {
    }
}
