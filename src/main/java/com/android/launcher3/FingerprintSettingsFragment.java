/*
 * Builds the page from its XML, then fills the locked-apps list with the same launchable-app
 * entries that the hidden-apps page uses, so both pages store the same component names.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * Settings page choosing the apps locked behind the fingerprint ("locked_apps", flattened
 * component names), opened from the pages screen after authentication.
 */
public class FingerprintSettingsFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.fingerprint_preferences);
        HiddenAppsPreferencesFragment.fillWithApps(requireContext(), findPreference("locked_apps"));
    }
}
