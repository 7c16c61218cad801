/*
 * Settings page whose preference rows all come from the about_preferences XML resource, inflated
 * on creation.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * Settings page about the launcher.
 */
public class AboutFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.about_preferences);
    }
}
