/*
 * Builds the desktop settings page by inflating its rows from the desktop_preferences XML
 * resource; rootKey is ignored.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * Settings page for the desktop (the home screen pages), opened from the pages screen.
 */
public class DesktopPreferencesFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.desktop_preferences);
    }
}
