/*
 * On creation, fills the screen from the recents_preferences XML resource; rootKey is not passed
 * on, so the whole resource is shown.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * Settings page for the recents screen, opened from the pages screen while the recents service is connected.
 */
public class RecentsPreferencesFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.recents_preferences);
    }
}
