/*
 * Settings page whose rows are inflated from the animations_preferences XML resource when its
 * preferences are created.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * Settings page for launcher animations (root tab "tab_animations").
 */
public class AnimationsFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.animations_preferences);
    }
}
