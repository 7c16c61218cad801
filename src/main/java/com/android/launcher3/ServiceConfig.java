/*
 * Holds constants only. The action is built from the package name, so changing the package name
 * changes both.
 */
package com.android.launcher3;

/** Where LauncherKeyService finds the separate licence key app's service. */
public final class ServiceConfig {
    public static final String packageName = "projekt.launcher.key";
    public static final String action = packageName + ".action.KEY_SERVICE";

    private ServiceConfig() {
    }
}
