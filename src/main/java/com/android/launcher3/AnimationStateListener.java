package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

public class AnimationStateListener implements AnimationNode, ValueCallback.Listener {
    public final List<ValueCallback.Listener> listeners = new ArrayList<>();
    public final String name;
    public final ValueCallback<?, Float> alphaAnimator;
    public final boolean isReverse;
    public final AnimatorSpec.Type type;
    public final ValueCallback<?, Float> xAnimator;
    public final ValueCallback<?, Float> yAnimator;

    /**
     * Dependency changes are ignored because this node keeps no dependency state.
     */
    @Override
    public void onDependenciesChanged(List<AnimationNode> dependencies, List<AnimationNode> jumpsTo) {
    }

    /**
     * Builds the three animators, registers each with the parent, then subscribes to all three.
     */
    public AnimationStateListener(AnimationGroup parent, AnimatorSpec animatorSpec) {
        this.name = animatorSpec.name;
        this.isReverse = animatorSpec.reverse;
        this.type = animatorSpec.type;
        this.xAnimator = animatorSpec.xSpec.build();
        this.yAnimator = animatorSpec.ySpec.build();
        this.alphaAnimator = animatorSpec.alphaSpec.build();
        parent.register(this.xAnimator);
        parent.register(this.yAnimator);
        parent.register(this.alphaAnimator);
        // Subscribed to each animator separately, so a callback reaches this object once per
        // animator.
        this.xAnimator.listeners.add(this);
        this.yAnimator.listeners.add(this);
        this.alphaAnimator.listeners.add(this);
    }

    @Override
    public void onAnimationEnd() {
        // size() is re-read on every pass, so listeners added during dispatch are also notified,
        // in insertion order.
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onAnimationEnd();
        }
    }

    @Override
    public String getName() {
        return this.name;
    }
}
