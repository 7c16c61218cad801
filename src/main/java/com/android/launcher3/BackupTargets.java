/*
 * Fixed, ordered list of four launcher package names offered as import sources; each Target only
 * wraps its package name.
 */
package com.android.launcher3;

import java.util.Arrays;
import java.util.List;

/** Launchers whose home screen data can be imported (pref "data_import_src_pkg"). */
public final class BackupTargets {

    public static final class Target {
        public final String packageName;

        Target(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws and the order stays as
     * written.
     */
    public static final List<Target> PACKAGES = Arrays.asList(
            new Target("com.google.android.apps.nexuslauncher"),
            new Target("com.android.launcher3"),
            new Target("com.google.android.googlequicksearchbox"),
            new Target("com.android.launcher"));

    private BackupTargets() {}
}
