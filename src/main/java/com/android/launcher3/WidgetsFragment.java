/*
 * Builds the widgets settings screen from its XML and wires the smartspace row to open
 * SmartspaceSettingsFragment inside the same SettingsActivity. It also refreshes the running
 * launcher when the dock-smartspace switch changes. onResume puts this page's title back when the
 * user returns from that sub-screen.
 */
package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.activities.SettingsActivity;

/**
 * Settings page for the search bar and smartspace widgets (root tab "tab_widgets", intent extra launch_widgets_fragment).
 */
public class WidgetsFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.widgets_preferences);
        findPreference("smartspace_fragment").setOnPreferenceClickListener(row -> {
            SettingsActivity.showFragment((SettingsActivity) requireActivity(), new SmartspaceSettingsFragment(), false);
            return true;
        });
        // the running home moves its smartspace to or from the dock
        findPreference("pref_show_smartspace_in_dock").setOnPreferenceChangeListener((row, newValue) -> {
            // Returning true accepts the change, so the switch stores its new value.
            Utilities.refreshLauncher();
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the smartspace screen shows this screen's title again.
        if (isVisible()) ((SettingsActivity) requireActivity()).setTitleForFragment(getClass().getSimpleName());
    }
}
