package com.android.launcher3;

import android.os.Bundle;

/**
 * Settings page for the launcher font (root tab "tab_typography"), with a sample of the chosen font.
 */
public class TypographyFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.typography_preferences);
    }
}
