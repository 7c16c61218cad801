/*
 * Static helpers for shared-element window transitions when opening and leaving screens.
 */
package com.android.launcher3;

import android.app.Activity;
import android.view.Window;

public final class NavigationHelper {
    private NavigationHelper() {}

    /** Leaves the screen, running the shared-element return transition where there is one. */
    public static void navigateBack(Activity activity) {
        // When there is no pending return transition, this simply finishes the activity.
        activity.finishAfterTransition();
    }

    /** Enables the window content transitions (shared element "thumbnail"); call before setContentView. */
    public static void setupWindow(Activity activity) {
        // Requesting the feature after content has been added makes the window throw
        // AndroidRuntimeException.
        activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }
}
