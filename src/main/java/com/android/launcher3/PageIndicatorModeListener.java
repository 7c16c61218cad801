/*
 * Ties a page-indicator mode preference to its style row by forwarding each change to
 * InterfaceFragment.
 */
package com.android.launcher3;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import projekt.launcher.fragments.layout.InterfaceFragment;

/** Change listener of "page_indicator_mode": the style row hides with the indicator. */
public class PageIndicatorModeListener implements Preference.OnPreferenceChangeListener {
    public final ListPreference stylePref;

    public PageIndicatorModeListener(ListPreference stylePref) {
        this.stylePref = stylePref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Under Preference.OnPreferenceChangeListener, the returned boolean decides whether the
        // new value is saved.
        return InterfaceFragment.onPageIndicatorModeChanged(stylePref, preference, newValue);
    }
}
