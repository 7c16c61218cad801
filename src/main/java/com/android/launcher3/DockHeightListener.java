/*
 * Preference listener that holds the dock height slider and passes each change of the height
 * toggle, with the slider, to DockPreferencesFragment.onDockHeightToggled. That method's boolean
 * result decides whether the toggle stores the new value.
 */
package com.android.launcher3;

import androidx.preference.Preference;

import projekt.launcher.views.SeekbarExpandedPreference;

/** Change listener of "dock_height_toggle": shows or hides the dock height slider. */
public class DockHeightListener implements Preference.OnPreferenceChangeListener {
    public final SeekbarExpandedPreference dockHeightPref;

    public DockHeightListener(SeekbarExpandedPreference dockHeightPref) {
        this.dockHeightPref = dockHeightPref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return DockPreferencesFragment.onDockHeightToggled(dockHeightPref, preference, newValue);
    }
}
