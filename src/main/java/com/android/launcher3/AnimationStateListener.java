/*
 * Wraps a Lottie trim-path spec as drawable content by building three float keyframe animations
 * from its start, end and offset values. The constructor registers all three with the parent layer
 * and subscribes itself to each. Any change in any of them is then relayed to every listener in
 * the public list, so callers add to that list to be told when the trim values move.
 */
package com.android.launcher3;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class AnimationStateListener implements Content, BaseKeyframeAnimation.AnimationListener {
    /**
     * Filled by callers after construction; nothing here adds to or removes from it.
     */
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
    public final String name;
    public final BaseKeyframeAnimation<?, Float> alphaAnimator;
    public final boolean isReverse;
    public final ShapeTrimPath.Type type;
    public final BaseKeyframeAnimation<?, Float> xAnimator;
    public final BaseKeyframeAnimation<?, Float> yAnimator;

    /**
     * Trim content draws nothing of its own, so it ignores neighbouring contents.
     */
    @Override
    public void setContents(List<Content> dependencies, List<Content> jumpsTo) {
    }

    /**
     * The parent layer must be the one that drives the animations, since only it advances them.
     */
    public AnimationStateListener(BaseLayer parent, ShapeTrimPath animatorSpec) {
        this.name = animatorSpec.getName();
        // isReverse takes the spec's hidden flag, not a direction.
        this.isReverse = animatorSpec.isHidden();
        this.type = animatorSpec.getType();
        this.xAnimator = animatorSpec.getStart().createAnimation();
        this.yAnimator = animatorSpec.getEnd().createAnimation();
        this.alphaAnimator = animatorSpec.getOffset().createAnimation();
        parent.addAnimation(this.xAnimator);
        parent.addAnimation(this.yAnimator);
        parent.addAnimation(this.alphaAnimator);
        this.xAnimator.addUpdateListener(this);
        this.yAnimator.addUpdateListener(this);
        this.alphaAnimator.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // An index loop avoids creating an iterator on each animation frame.
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    @Override
    public String getName() {
        return this.name;
    }
}
