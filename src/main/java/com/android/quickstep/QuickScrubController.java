/*
 * Holds the shared start curve for quick scrub: slow at both ends and fastest in the middle.
 */
package com.android.quickstep;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Quick scrub through recent tasks: only its start curve is used here. */
public class QuickScrubController {
    public static final Interpolator QUICK_SCRUB_START_INTERPOLATOR = new PathInterpolator(0.5f, 0f, 0.5f, 1f);
}
