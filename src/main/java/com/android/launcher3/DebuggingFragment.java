/*
 * Builds the debugging settings screen from an XML resource and wires its four entries to click
 * handlers. Each handler returns true to mark the click handled. Three of them skip their work
 * when AppGlobals.instance is null; the homescreen handler calls Utilities.killProcess at once
 * with no other step. The others run their reset or restart step first and call
 * Utilities.killProcess last.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;

import projekt.launcher.App;

public class DebuggingFragment extends BasePreferenceFragment {

    @Override
    @SuppressLint("ApplySharedPref")
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Handlers on restart and homescreen are static methods; the two reset handlers are
        // bound to this fragment.
        addPreferencesFromResource(R.xml.prefs_debugging);

        findPreference("restart_launcher").setOnPreferenceClickListener(DebuggingFragment::onRestartLauncher);
        findPreference("reset_configuration").setOnPreferenceClickListener(this::onResetConfiguration);
        findPreference("reset_icon_cache").setOnPreferenceClickListener(this::onResetIconCache);
        findPreference("reset_homescreen").setOnPreferenceClickListener(DebuggingFragment::onResetHomescreen);
    }

    public boolean onResetConfiguration(Preference preference) {
        SharedPreferences prefs = App.getPreferences();
        // Each write is committed synchronously, which is why the ApplySharedPref lint is
        // suppressed; the clear must run first, or it would wipe the two flags set after it.
        prefs.edit().clear().commit();
        // pref_first_start is written back as false rather than left absent after the clear.
        prefs.edit().putBoolean("pref_first_start", false).commit();
        // The launcher restores the settings' default options once it has restarted.
        prefs.edit().putBoolean("reset_after_restart", true).commit();
        AppGlobals globals = AppGlobals.instance;
        if (globals != null) {
            // The shared data reset runs before killProcess, since nothing after that call is
            // expected to run.
            globals.dataManager.resetData();
            Utilities.killProcess();
        }
        return true;
    }

    /**
     * Does the same data reset as the configuration handler but keeps all preferences.
     */
    public boolean onResetIconCache(Preference preference) {
        AppGlobals globals = AppGlobals.instance;
        if (globals != null) {
            globals.dataManager.resetData();
            Utilities.killProcess();
        }
        return true;
    }

    public static boolean onRestartLauncher(Preference preference) {
        AppGlobals globals = AppGlobals.instance;
        if (globals != null) {
            globals.restarter.restart();
            Utilities.killProcess();
        }
        return true;
    }

    public static boolean onResetHomescreen(Preference preference) {
        Utilities.killProcess();
        return true;
    }
}
