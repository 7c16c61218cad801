/*
 * A single static check: when the first switch is on, the second is set off. Nothing happens when
 * the first is off, and the clicked preference is never read.
 */
package com.android.launcher3;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/** Keeps two switches from both being on. */
public final class PreferenceSyncHelper {

    /** When the first switch is on, the second is turned off (and stored off). */
    public static void syncDualSwitches(SwitchPreference first, SwitchPreference second, Preference clicked) {
        if (first.isChecked()) {
            second.setChecked(false);
        }
    }
}
