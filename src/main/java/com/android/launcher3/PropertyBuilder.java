/*
 * Collects ObjectAnimators, all with this builder's duration, into the anim's animators list;
 * nothing here starts them.
 */
package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

/** Adds property animators to an AnimationSet. */
public class PropertyBuilder {
    public final AnimationSet anim;
    public final long duration;

    public PropertyBuilder(AnimationSet anim, long duration) {
        this.anim = anim;
        this.duration = duration;
    }

    public <T> void addProperty(T target, Property<T, Float> property, float value, Interpolator interpolator) {
        // No animator is added when the property already holds the target: the Float from get is
        // unboxed and compared exactly, so 0.5 against 0.5000001 still animates.
        if (property.get(target) == value) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, value);
        animator.setDuration(duration).setInterpolator(interpolator);
        anim.animators.add(animator);
    }

    public void addAlpha(View view, float alpha, Interpolator interpolator) {
        // A null view adds nothing.
        if (view != null) {
            addProperty(view, View.ALPHA, alpha, interpolator);
        }
    }
}
