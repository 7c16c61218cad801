/*
 * Binds the force-English switch and its settings activity, so that a change can be passed to the
 * static InterfaceFragment handler, which decides the outcome.
 */
package com.android.launcher3;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.layout.InterfaceFragment;

/** Change listener of "force_english_locale": applies the locale change. */
public class ForceEnglishListener implements Preference.OnPreferenceChangeListener {
    public final SwitchPreference forceEnglish;
    public final SettingsActivity settingsActivity;

    public ForceEnglishListener(SwitchPreference forceEnglish, SettingsActivity settingsActivity) {
        this.forceEnglish = forceEnglish;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Whatever the handler returns is the listener's answer: true stores the new value, and
        // false discards it and leaves the switch as it was.
        return InterfaceFragment.onForceEnglishLocaleChanged(forceEnglish, settingsActivity, preference, newValue);
    }
}
