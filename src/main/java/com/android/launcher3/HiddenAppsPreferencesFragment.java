/*
 * Builds the hidden-apps page and provides fillWithApps, which FingerprintSettingsFragment also
 * uses to list the same apps. The entry values are what gets stored, so entries and entry values
 * must stay aligned by index.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.os.Process;

import androidx.preference.MultiSelectListPreference;

import java.util.List;

/**
 * Settings page choosing the apps hidden from the launcher ("all_apps_hide", flattened component
 * names, as CustomAppFilter reads them), opened from the pages screen.
 */
public class HiddenAppsPreferencesFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.hidden_apps_preferences);
        // The parameter type makes findPreference cast the row to MultiSelectListPreference, so
        // the XML row must be of that class.
        fillWithApps(requireContext(), findPreference("all_apps_hide"));
        // the running home drops (or shows again) the app (the reload runs after the value is stored)
        findPreference("all_apps_hide").setOnPreferenceChangeListener((row, value) -> {
            Utilities.refreshLauncher();
            return true;
        });
    }

    /** Lists the launchable apps by label, valued by their flattened component names. */
    public static void fillWithApps(Context context, MultiSelectListPreference preference) {
        // Only the current user's profile is queried, and a null package asks for every launchable
        // activity, so an app with two launcher activities shows twice.
        List<LauncherActivityInfo> apps = context.getSystemService(LauncherApps.class)
                .getActivityList(null, Process.myUserHandle());
        CharSequence[] labels = new CharSequence[apps.size()];
        CharSequence[] components = new CharSequence[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).getLabel();
            components[i] = apps.get(i).getComponentName().flattenToString();
        }
        preference.setEntries(labels);
        preference.setEntryValues(components);
    }
}
