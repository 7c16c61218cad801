/*
 * Shared interpolator instances, plus clip, which runs an interpolator inside a sub-range of the
 * progress.
 */
package com.android.launcher3;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public final class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();
    public static final Interpolator DECELERATE = new DecelerateInterpolator();

    private Interpolators() {
    }

    /** Runs interpolator within [start, end] of the progress: 0 before, 1 after. */
    public static Interpolator clip(Interpolator interpolator, float start, float end) {
        // Example: start 0.5, end 1 and t 0.75 give (0.75-0.5)/0.5 = 0.5. The two comparisons run
        // first, so equal start and end never divide by zero.
        return t -> t <= start ? 0 : t >= end ? 1 : interpolator.getInterpolation((t - start) / (end - start));
    }
}
