package com.android.launcher3;

/**
 * The launcher's data: knows the running launcher and reloads it when the stored data changed
 * (e.g. after an import from another launcher).
 */
public class LauncherModel {
    public final AppGlobals app;
    public boolean modelLoaded;

    public LauncherModel(AppGlobals app) {
        this.app = app;
    }

    public Launcher getLauncher() {
        return app.launcher;
    }

    /** Drops the loaded data; the launcher, if running, rebuilds its screen from the store. */
    public void forceReload() {
        modelLoaded = false;
        Launcher launcher = getLauncher();
        if (launcher != null) {
            launcher.runOnUiThread(launcher::recreate);
        }
    }

    /** Reloads the apps of the given user serial (-1: all users). */
    public void refreshApps(int userSerial) {
        forceReload();
    }

    // icons: runs a package change (as a hide/unhide) by reloading the apps
    public void enqueueModelUpdateTask(PackageUpdatedTask task) {
        refreshApps(-1);
    }
}
