/*
 * Forwards a click on the workspace text switch to IconTextSettingsFragment.updateDependentPrefs.
 * It passes along the preferences it was built with and the one that was clicked, and the fragment
 * decides their new states. The fragment's return value becomes the click result, which tells the
 * preference framework whether the click was handled.
 */
package com.android.launcher3;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import projekt.launcher.views.SeekbarPreference;

/**
 * Click on the workspace custom-text switch: re-enables the label controls under it.
 */
public final class IconTextStateListener implements Preference.OnPreferenceClickListener {
    public final IconTextSettingsFragment fragment;
    public final SwitchPreference prefEnable, prefEnableCustomWIT, shadowPref, switchPref;
    public final SeekbarPreference scalePref, textScalePref;
    public final Preference multipleLinesPref;

    public IconTextStateListener(IconTextSettingsFragment fragment, SwitchPreference prefEnable,
                                 SwitchPreference prefEnableCustomWIT, SeekbarPreference scalePref,
                                 SeekbarPreference textScalePref, SwitchPreference shadowPref,
                                 Preference multipleLinesPref, SwitchPreference switchPref) {
        this.fragment = fragment;
        this.prefEnable = prefEnable;
        this.prefEnableCustomWIT = prefEnableCustomWIT;
        this.scalePref = scalePref;
        this.textScalePref = textScalePref;
        this.shadowPref = shadowPref;
        this.multipleLinesPref = multipleLinesPref;
        this.switchPref = switchPref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The arguments must follow updateDependentPrefs' parameter order, which differs from the
        // constructor's. The two seekbars, like the several switches, share a type, so swapping
        // them would still compile.
        return fragment.updateDependentPrefs(prefEnable, prefEnableCustomWIT, scalePref, textScalePref,
                shadowPref, multipleLinesPref, switchPref, preference);
    }
}
