/*
 * Application subclass that holds process-wide launcher state: a weak reference to itself set in
 * the constructor, preference accessors created on demand, and static collections of boot flags,
 * timers and bridge listeners. onCreate starts the purchase connection, initialises the
 * SesameFrontend bridge, registers package and connectivity receivers, and loads the preferences
 * and the stored version. resetIfUpdated later compares that stored version with the build's
 * version code to clear prompts and optionally restore defaults. Both resetIfUpdated and
 * finishKeyCheck end by sending a local RELOAD broadcast.
 */
package projekt.launcher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.ColorKeys;
import com.android.launcher3.ConnectivityReceiver;
import com.android.launcher3.BillingResult;
import com.android.launcher3.CrashHandler;
import com.android.launcher3.DockPackages;
import com.android.launcher3.DrawableUtils;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherPreferences;
import com.android.launcher3.LauncherThemeKt;
import com.android.launcher3.PurchaseManager;
import com.android.launcher3.StartConnectionListener;
import com.android.launcher3.Utilities;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ninja.sesame.lib.bridge.v1.SesameFrontend;
import ninja.sesame.lib.bridge.v1.SesameInitOnComplete;

import projekt.launcher.utils.services.ProjektAccessibilityService;

public class App extends Application {

    /**
     * Flags keyed by name; resetIfUpdated removes show_purchase_dialog when the version changes.
     */
    public static final Map<String, Boolean> bootFlags = new HashMap<>();
    public static final Set<CountDownTimer> timers = new HashSet<>();
    /**
     * Receive the bridge's connect and disconnect callbacks, which onCreate forwards to every
     * member in turn.
     */
    public static final Set<SesameInitOnComplete> initListeners = new HashSet<>();
    /**
     * Weak, so this field alone does not keep the Application alive. getLauncherCore,
     * getDataManager and getPreferences dereference it directly, so they require the constructor
     * to have run.
     */
    public static WeakReference<App> instance;
    public static boolean initialized;
    /** True when the licence check was skipped for want of a network; rerun once online. */
    public static boolean keyCheckSkipped;
    /**
     * Refreshes the launcher when the changed package matches the dock package constant,
     * "ninja.sesame.app.edge" or "projekt.hyperion.dock". Any other package is ignored.
     */
    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @SuppressLint("ApplySharedPref")
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri uri = intent.getData();
            // Package broadcasts carry a package: URI naming the package, and without data there
            // is nothing to match.
            if (uri == null) return;
            String pkgName = uri.getSchemeSpecificPart();
            if (!"projekt.hyperion.dock".equals(pkgName)) {
                if (DockPackages.dockPackage.equals(pkgName)
                        || "ninja.sesame.app.edge".equals(pkgName)) {
                    Utilities.refreshLauncher();
                }
            } else {
                Utilities.refreshLauncher();
            }
        }
    };
    public PurchaseManager launcherCore;
    public ProjektAccessibilityService accessibilityService;
    /**
     * -1 means no version was recorded, so resetIfUpdated treats it as a mismatch unless the
     * build's version code is itself -1.
     */
    public int storedVersion = -1;
    public SharedPreferences preferences;
    public LauncherPreferences dataManager;
    /** The licence state that PurchaseManager and LauncherKeyService set (ColorKeys.keyValidity when valid). */
    public int licenseState;

    public App() {
        instance = new WeakReference<>(this);
    }

    public static PurchaseManager getLauncherCore() {
        return instance.get().launcherCore;
    }

    public static Context getAppContext() {
        // Returns null instead of throwing when no instance is available. The NullPointerException
        // thrown here is caught at once, as is one raised by a null instance reference.
        try {
            if (instance.get() != null) {
                return instance.get().getApplicationContext();
            } else {
                throw new NullPointerException("Invalid state for launcher application class");
            }
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static LauncherPreferences getDataManager() {
        App app = instance.get();

        // Created on first use if onCreate has not set it yet; later calls return the same object.
        if (app.dataManager == null) {
            app.dataManager = new LauncherPreferences(instance.get());
        }

        return app.dataManager;
    }

    public static App getInstance() {
        return instance.get();
    }

    public static SharedPreferences getPreferences() {
        App app = instance.get();

        // Loaded on first use if onCreate has not already assigned it.
        if (app.preferences == null) {
            app.preferences = Utilities.getSharedPrefs(app);
        }

        return app.preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        launcherCore = new PurchaseManager(this);
        // Setup is asynchronous, so purchases are restored only after it reports response code 0.
        // A disconnect does nothing.
        launcherCore.startConnection(new StartConnectionListener() {
            @Override
            public void onBillingSetupFinished(BillingResult code) {
                if (code.responseCode == 0) {
                    launcherCore.restorePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Cleared before init so the forwarding callback only reaches listeners added from this
        // point on.
        initListeners.clear();
        SesameFrontend.init(this, new SesameInitOnComplete() {
            @Override
            public void onConnect() {
                for (SesameInitOnComplete listener : initListeners) {
                    listener.onConnect();
                }
            }

            @Override
            public void onDisconnect() {
                for (SesameInitOnComplete listener : initListeners) {
                    listener.onDisconnect();
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package actions arrive with a package: data URI, so the filter must declare that scheme
        // or none of them match.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        preferences = Utilities.getSharedPrefs(instance.get());
        dataManager = new LauncherPreferences(instance.get());
        // Read here, before resetIfUpdated writes the new version, so it still holds the value
        // from the previous run.
        storedVersion = preferences.getInt("stored_version", -1);
        LauncherThemeKt.updateNightModeSetting(this);

        // The crash handler is installed only when external storage write permission is granted.
        if (DrawableUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
    }

    // When the stored version differs from the current one, clears one-time prompts,
    // optionally restores the default options, then asks the launcher to reload.
    public static void resetIfUpdated() {
        AppGlobals appState = AppGlobals.instance;
        // Does nothing until both the global state and its launcher exist. The launcher must be a
        // ProjektLauncher, or the cast throws.
        if (appState != null) {
            Launcher launcher = appState.launcher;
            if (launcher != null) {
                ProjektLauncher projektLauncher = (ProjektLauncher) launcher;

                // Example: stored 41 and build 42 give true, so the boot flag and both prompt keys
                // are cleared and 42 is written as the stored version.
                boolean shouldResetFlags = getInstance().storedVersion != Integer.parseInt(ColorKeys.versionCode);

                if (shouldResetFlags) {
                    bootFlags.remove("show_purchase_dialog");
                }

                if (shouldResetFlags) {
                    SharedPreferences.Editor editor = projektLauncher.preferences.edit();
                    editor.remove("review_later");
                    editor.remove("has_shown_pro_dialog");
                    editor.putInt("stored_version", Integer.parseInt(ColorKeys.versionCode));
                    editor.apply();
                }

                // Compares against the in-memory storedVersion, which is only updated further
                // down, so the write above does not cancel this reset.
                boolean resetAfterRestart = getInstance().storedVersion != Integer.parseInt(ColorKeys.versionCode)
                        && projektLauncher.preferences.getBoolean("reset_after_restart", false);

                if (resetAfterRestart) {
                    SharedPreferences.Editor editor = projektLauncher.preferences.edit();
                    Map<String, ?> storedOptions = projektLauncher.options;

                    // Each option maps a key to its default, and any stored value that differs is
                    // overwritten with that default. A null default removes the key, and types
                    // other than String, Boolean, Integer or Set are left as stored.
                    for (Map.Entry<String, ?> entry : storedOptions.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();

                        if (value != null) {
                            if (value instanceof String) {
                                String defValue = (String) value;
                                String s = projektLauncher.preferences.getString(key, defValue);
                                if (!s.equals(defValue)) {
                                    editor.putString(key, defValue);
                                }
                            } else if (value instanceof Boolean) {
                                boolean defValue = (Boolean) value;
                                boolean b = projektLauncher.preferences.getBoolean(key, defValue);
                                if (b != defValue) {
                                    editor.putBoolean(key, defValue);
                                }
                            } else if (value instanceof Integer) {
                                int defValue = (Integer) value;
                                int i = projektLauncher.preferences.getInt(key, defValue);
                                if (i != defValue) {
                                    editor.putInt(key, defValue);
                                }
                            } else if (value instanceof Set) {
                                //noinspection unchecked
                                Set<String> defValue = (Set<String>) value;
                                Set<String> b = projektLauncher.preferences.getStringSet(key, defValue);
                                if (b != defValue) {
                                    editor.putStringSet(key, defValue);
                                }
                            }
                        } else {
                            editor.remove(key);
                        }
                    }
                    // Clears the request so the defaults are only restored for this update.
                    editor.putBoolean("reset_after_restart", false);
                    editor.apply();
                }

                // The stored version is now the running one, so a recreate does not reset again.
                getInstance().storedVersion = Integer.parseInt(ColorKeys.versionCode);
                // Sent whenever a launcher exists, even if nothing was reset.
                Intent intent = new Intent("projekt.launcher.activity.action.RELOAD");
                LocalBroadcastManager.getInstance(projektLauncher).sendBroadcast(intent);
            }
        }
    }

    /**
     * The licence check has ended (with or without an answer): tells the open screens (settings
     * listen for RELOAD) to redraw for the licence state.
     */
    public static void finishKeyCheck() {
        // Uses the Application as context, so the instance must already be set.
        LocalBroadcastManager.getInstance(getInstance())
                .sendBroadcast(new Intent("projekt.launcher.activity.action.RELOAD"));
    }
}
