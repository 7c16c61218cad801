/*
 * Process-wide state created lazily by getInstance, which stores the application context rather
 * than the caller's. The constructor builds the model and grid description and takes the typed
 * settings from App. The running Launcher is assigned to launcher from outside, and getGridInfo
 * prefers its device profile. Field initialisers, including the restarter, icon pack manager and
 * custom-info store declared lower down, run before the constructor body.
 */
package com.android.launcher3;

import android.content.Context;

import projekt.launcher.App;

/**
 * The launcher's app state: one per process (also known in the code as AppState and
 * LauncherAppState). Holds the running launcher, the model, the grid and the typed settings.
 */
public class AppGlobals {
    public static AppGlobals instance;

    public final Context context;
    public final LauncherModel model;
    public final InvariantDeviceProfile invariantDeviceProfile;
    public final LauncherPreferences dataManager;
    public Launcher launcher;

    public AppGlobals(Context context) {
        this.context = context;
        // This is passed before invariantDeviceProfile and dataManager are assigned, so both are
        // still null while LauncherModel's constructor runs.
        this.model = new LauncherModel(this);
        this.invariantDeviceProfile = new InvariantDeviceProfile(context);
        this.dataManager = App.getDataManager();
    }

    /**
     * Synchronized so threads racing on first use still build only one instance; later calls
     * ignore the context passed.
     */
    public static synchronized AppGlobals getInstance(Context context) {
        if (instance == null) {
            instance = new AppGlobals(context.getApplicationContext());
        }
        return instance;
    }

    /** The running launcher's device profile, or one computed for this context's display. */
    public GridInfo getGridInfo(Context context) {
        if (launcher != null && launcher.getDeviceProfile() != null) {
            return launcher.getDeviceProfile();
        }
        // With no launcher profile available, a new GridInfo is built on every call.
        return new GridInfo(context, invariantDeviceProfile);
    }

    // The Debugging screen's "restart launcher" row
    public final Restarter restarter = new Restarter();

    public static class Restarter {
        public void restart() {
            Utilities.restartLauncher();
        }
    }

    // The icon cache, the picked-icon entries and the store of custom titles/icons
    public final IconPackManager iconPackManager = new IconPackManager(App.getAppContext());
    public final CustomInfoStore modelWriter = new CustomInfoStore(App.getAppContext());

    public IconCache getIconCache() {
        return IconCacheHolder.INSTANCE.get();
    }
}
