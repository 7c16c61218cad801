/*
 * Writes each frame's animated value into one dot's slot of the indicator's value array and
 * requests a redraw, so one listener per index animates each dot separately.
 */
package com.android.launcher3;

import android.animation.ValueAnimator;

import com.android.launcher3.pageindicators.PageIndicatorDots;

public class PageIndicatorAnimationListener implements ValueAnimator.AnimatorUpdateListener
{
    public final PageIndicatorDots indicator;
    public final int index;

    public PageIndicatorAnimationListener(final PageIndicatorDots indicator, final int index) {
        this.indicator = indicator;
        this.index = index;
    }

    // Stores the animated value for one dot and redraws the indicator.
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The index must lie within dotAnimationValues, and the animator must produce Float values
        // for this unboxing cast.
        this.indicator.dotAnimationValues[this.index] = (float)valueAnimator.getAnimatedValue();
        this.indicator.invalidate();
    }
}
