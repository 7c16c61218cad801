package com.android.launcher3;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings pages that SettingsActivity shows: a PreferenceFragmentCompat writing the
 * app's default preferences ("projekt.launcher_preferences"). The host accessors below are the
 * names the pages call the fragment's host by.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    public Context getSafeContext() {
        return requireContext();
    }

    public FragmentActivity getHostActivity() {
        return requireActivity();
    }

    public FragmentActivity createPreviewTask() {
        return requireActivity();
    }

    public FragmentActivity getDataStore() {
        return requireActivity();
    }

    public FragmentActivity getIconTextPreviewTask() {
        return requireActivity();
    }
}
