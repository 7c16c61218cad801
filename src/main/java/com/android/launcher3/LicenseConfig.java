/*
 * Compile-time constant switch; isEnabled always returns true because ENABLED is fixed at true.
 */
package com.android.launcher3;

/** Build switch: whether an unlicensed start asks the licence key app (LauncherKeyService). */
public final class LicenseConfig {
    public static final boolean ENABLED = true;

    private LicenseConfig() {
    }

    public static boolean isEnabled() {
        return ENABLED;
    }
}
