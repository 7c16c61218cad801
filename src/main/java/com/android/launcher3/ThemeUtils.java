package com.android.launcher3;

import android.app.Activity;

public final class ThemeUtils {
    private ThemeUtils() {}

    /** Applies the launcher's night-mode setting to the app, so this screen follows it. */
    public static void applyNightMode(Activity activity) {
        LauncherThemeKt.updateNightModeSetting(activity);
    }
}
