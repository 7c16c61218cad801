/*
 * A preference screen whose items all come from the extra_preferences XML resource, loaded when
 * the screen is created.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * Settings page for extra options.
 */
public class ExtraFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.extra_preferences);
    }
}
