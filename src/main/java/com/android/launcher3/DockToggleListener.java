/*
 * Change listener for the dock switch that keeps references to the dependent dock rows. On each
 * change it asks the running launcher to refresh, then passes every row to the fragment's
 * onDockToggled. The fragment's return value decides whether the switch stores the new value. The
 * rows are fixed at construction, so the listener must be built after they have been found.
 */
package com.android.launcher3;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import projekt.launcher.views.SeekbarExpandedPreference;

/** Change listener of "pages_enable_dock": enables the dock rows with the dock. */
public class DockToggleListener implements Preference.OnPreferenceChangeListener {
    public final DockPreferencesFragment fragment;
    public final Preference dockPref;
    public final Preference twoRowDockPref;
    public final Preference drawerIconPref;
    public final SwitchPreference dockShadowPref;
    public final SwitchPreference dockHeightTogglePref;
    public final SeekbarExpandedPreference dockHeightPref;

    public DockToggleListener(DockPreferencesFragment fragment, Preference dockPref,
            Preference twoRowDockPref, Preference drawerIconPref, SwitchPreference dockShadowPref,
            SwitchPreference dockHeightTogglePref, SeekbarExpandedPreference dockHeightPref) {
        this.fragment = fragment;
        this.dockPref = dockPref;
        this.twoRowDockPref = twoRowDockPref;
        this.drawerIconPref = drawerIconPref;
        this.dockShadowPref = dockShadowPref;
        this.dockHeightTogglePref = dockHeightTogglePref;
        this.dockHeightPref = dockHeightPref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // the running home shows or hides it
        Utilities.refreshLauncher();
        // Runs after the refresh request, so the refresh is issued even when onDockToggled rejects
        // the change.
        return fragment.onDockToggled(dockPref, twoRowDockPref, drawerIconPref, dockShadowPref,
                dockHeightTogglePref, dockHeightPref, preference, newValue);
    }
}
