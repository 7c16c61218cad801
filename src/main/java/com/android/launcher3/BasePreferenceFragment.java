package com.android.launcher3;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings pages that SettingsActivity shows: a PreferenceFragmentCompat writing the
 * app's default preferences ("projekt.launcher_preferences").
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}
