/*
 * Holds the fingerprint rows of the interface settings screen, so that a change of the lock switch
 * can be handed to InterfaceFragment.onFingerprintLockChanged together with those rows.
 */
package com.android.launcher3;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.fragments.layout.InterfaceFragment;

/** Change listener of "fingerprint_lock": confirms, then shows the lock rows. */
public class FingerprintLockListener implements Preference.OnPreferenceChangeListener {
    /**
     * All references are fixed at construction; the listener keeps them only to pass them on with
     * each change and never reads or changes them itself.
     */
    public final InterfaceFragment fragment;
    public final PreferenceCategory biometricsCategory;
    public final Preference fingerprintLockFragment;
    public final Preference fingerprintLockTimeout;
    public final Preference fingerprintLockBehavior;
    public final SwitchPreference fingerprintLock;

    public FingerprintLockListener(InterfaceFragment fragment, PreferenceCategory biometricsCategory,
            Preference fingerprintLockFragment, Preference fingerprintLockTimeout,
            Preference fingerprintLockBehavior, SwitchPreference fingerprintLock) {
        this.fragment = fragment;
        this.biometricsCategory = biometricsCategory;
        this.fingerprintLockFragment = fingerprintLockFragment;
        this.fingerprintLockTimeout = fingerprintLockTimeout;
        this.fingerprintLockBehavior = fingerprintLockBehavior;
        this.fingerprintLock = fingerprintLock;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The fragment's return value is the listener's answer: true lets the preference store the
        // new value, false leaves the switch as it was.
        return fragment.onFingerprintLockChanged(biometricsCategory, fingerprintLockFragment,
                fingerprintLockTimeout, fingerprintLockBehavior, fingerprintLock, preference, newValue);
    }
}
