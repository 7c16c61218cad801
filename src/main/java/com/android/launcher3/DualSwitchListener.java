/*
 * Click listener that keeps two switch preferences coupled: each click passes both switches and
 * the clicked preference to PreferenceSyncHelper.syncDualSwitches.
 */
package com.android.launcher3;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

public final class DualSwitchListener implements Preference.OnPreferenceClickListener {
    public final SwitchPreference firstSwitch;
    public final SwitchPreference secondSwitch;

    public DualSwitchListener(SwitchPreference firstSwitch, SwitchPreference secondSwitch) {
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled.
        PreferenceSyncHelper.syncDualSwitches(this.firstSwitch, this.secondSwitch, preference);
        return true;
    }
}
