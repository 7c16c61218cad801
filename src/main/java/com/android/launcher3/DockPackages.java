package com.android.launcher3;

/** The dock companion app whose package changes make the launcher refresh. */
public final class DockPackages {
    public static final String dockPackage = "projekt.hyperion.dock";

    private DockPackages() {
    }
}
