/*
 * Decides from the running SDK level alone whether changing the default home app has to go through
 * the system settings.
 */
package com.android.launcher3;

import android.os.Build;

/**
 * How the default home app can be changed on this release.
 */
public final class DefaultLauncherCompat {

    private DefaultLauncherCompat() {}

    /**
     * From Android 10 the home app is a role the system settings hand out, so briefly enabling a
     * second home activity no longer brings up a chooser.
     */
    public static boolean requiresSystemSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
