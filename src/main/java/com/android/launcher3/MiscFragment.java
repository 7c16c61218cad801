/*
 * Settings screen whose rows are all inflated from the misc_preferences XML resource.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * Settings page for options that belong to no other page.
 */
public class MiscFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.misc_preferences);
    }
}
