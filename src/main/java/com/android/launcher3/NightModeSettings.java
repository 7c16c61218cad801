/*
 * Caches the app-wide night mode and applies changes to it through AppCompatDelegate.
 */
package com.android.launcher3;

import androidx.appcompat.app.AppCompatDelegate;

/** The app-wide night mode (AppCompatDelegate): 1 = off, 2 = on. */
public final class NightModeSettings {
    /**
     * Read once at class load; a mode set elsewhere directly on AppCompatDelegate leaves this
     * value stale.
     */
    public static int nightModeSetting = AppCompatDelegate.getDefaultNightMode();

    private NightModeSettings() {
    }

    public static void setNightModeSetting(int mode) {
        nightModeSetting = mode;
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
