/*
 * Collects one state animation's animators and end actions in lists, and keys interpolators by an
 * int id, so getInterpolator returns the caller's fallback when none is registered.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/** The parts of one state animation: the animators, the actions run at its end, and per-part interpolators. */
public class AnimationSet {
    public final List<Animator> animators = new ArrayList<>();
    public final List<Runnable> endActions = new ArrayList<>();
    public final SparseArray<Interpolator> interpolators = new SparseArray<>();

    public Interpolator getInterpolator(int id, Interpolator fallback) {
        return interpolators.get(id, fallback);
    }
}
