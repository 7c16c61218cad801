/*
 * Forwards drawer-indicator toggles to DockPreferencesFragment, together with the two style
 * preferences it shows or hides.
 */
package com.android.launcher3;

import androidx.preference.Preference;

/** Change listener of "pages_show_drawer_indicator": shows or hides the indicator style rows. */
public class PagesIndicatorListener implements Preference.OnPreferenceChangeListener {
    public final Preference indicatorPref;
    public final Preference indicatorAnimPref;

    public PagesIndicatorListener(Preference indicatorPref, Preference indicatorAnimPref) {
        this.indicatorPref = indicatorPref;
        this.indicatorAnimPref = indicatorAnimPref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // the running home shows or hides it
        Utilities.refreshLauncher();
        // The launcher refresh above has already run, so it happens even when the helper returns
        // false and the new value is rejected.
        return DockPreferencesFragment.onIndicatorToggled(indicatorPref, indicatorAnimPref, preference, newValue);
    }
}
