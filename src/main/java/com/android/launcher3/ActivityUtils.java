/*
 * Static helper, never instantiated, that ends an activity through the platform's transition-aware
 * finish.
 */
package com.android.launcher3;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {}

    /** Closes the screen, with its shared-element return transition where there is one. */
    public static void finishActivity(Activity activity) {
        activity.finishAfterTransition();
    }
}
