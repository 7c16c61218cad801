/*
 * Builds the launcher's interface settings screen from an XML preference resource. Each entry
 * either opens a sub-settings fragment through SettingsActivity.showFragment or reacts to value
 * changes. The fingerprint lock group is the stateful part: updateFingerprintPreferences
 * recomputes the switch's summary, visibility and checked state from device capability checks,
 * then adds or removes the fragment, timeout and behavior entries in the biometrics category to
 * match. Changing the lock switch needs a confirmation dialog and a biometric prompt before
 * anything changes, and while no fingerprint is enrolled the switch's listener is swapped so
 * enrollment is requested first. requireBiometricAuth runs the given action only after successful
 * authentication.
 */
package projekt.launcher.fragments.layout;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.launcher3.BasePreferenceFragment;
import com.android.launcher3.BiometricAuthenticator;
import com.android.launcher3.BiometricPromptAuthenticator;
import com.android.launcher3.ColorKeys;
import com.android.launcher3.DesktopPreferencesFragment;
import com.android.launcher3.DockPreferencesFragment;
import com.android.launcher3.DrawerPrefs;
import com.android.launcher3.FingerprintAuthenticator;
import com.android.launcher3.FingerprintLockListener;
import com.android.launcher3.FingerprintSettingsFragment;
import com.android.launcher3.ForceEnglishListener;
import com.android.launcher3.HiddenAppsPreferencesFragment;
import com.android.launcher3.PageIndicatorModeListener;
import com.android.launcher3.R;
import com.android.launcher3.RecentsPreferencesFragment;
import com.android.launcher3.DrawerPreferencesFragment;
import com.android.launcher3.Utilities;
import com.android.quickstep.TouchInteractionService;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.biometrics.BiometricCallback;

public class InterfaceFragment extends BasePreferenceFragment {

    /**
     * Keys whose enabled state is set at the end of onCreatePreferences. Each key must name a
     * preference in projekt_pages_preferences, otherwise findPreference yields null for it.
     */
    public static final String[] preferenceKeysToRefresh = {
            "fingerprint_lock", "pref_hidden_dashboards"
    };

    /**
     * Opens the desktop sub-settings as an opaque fragment. Returning false reports the click as
     * not consumed to the preference framework. The drawer, dock, recents and hidden-apps openers
     * below follow the same pattern.
     */
    public static boolean openDesktopSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new DesktopPreferencesFragment(), /*isTransparent*/ false);
        return false;
    }

    public static boolean openDrawerSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new DrawerPreferencesFragment(), /*isTransparent*/ false);
        return false;
    }

    /**
     * Change listener for the lock timeout. Before the new timeout is stored, it drops all boot
     * flags and cancels every pending countdown timer, so no timer started before the change keeps
     * running. Null entries in App.timers are skipped, then the list is emptied. Returning true
     * lets the new value be persisted.
     */
    public static boolean clearPendingTimers(Preference preference, Object toggle) {
        App.bootFlags.clear();
        for (CountDownTimer it : App.timers) if (it != null) it.cancel();
        App.timers.clear();
        return true;
    }

    public static boolean openDockSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new DockPreferencesFragment(), /*isTransparent*/ false);
        return false;
    }
    
    public static boolean openRecentsSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new RecentsPreferencesFragment(), false);
        return false;
    }

    public static boolean openHiddenAppsSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new HiddenAppsPreferencesFragment(), /*isTransparent*/ false);
        return false;
    }

    /**
     * Sets the switch to the new value and applies the locale before returning. Returning false
     * tells the framework not to apply the change itself, so the state comes only from setChecked.
     * The cast expects the Boolean that switch preferences pass.
     */
    public static boolean onForceEnglishLocaleChanged(SwitchPreference forceEnglish, SettingsActivity settingsActivity, Preference preference, Object o) {
        forceEnglish.setChecked((boolean) o);
        Utilities.applyLocaleChange(settingsActivity);
        return false;
    }

    /**
     * Hides the style list whenever the mode becomes "hidden" and shows it for any other value,
     * including null. For example, choosing "hidden" leads to setVisible(false). Returning true
     * accepts the new mode.
     */
    public static boolean onPageIndicatorModeChanged(ListPreference style, Preference _mode, Object o) {
        style.setVisible(!"hidden".equals(o));
        return true;
    }

    /**
     * Returns nothing, so it fits the Runnable given to requireBiometricAuth. In this code it runs
     * only from that method's success callback.
     */
    public static void openFingerprintSettings(SettingsActivity settingsActivity) {
        SettingsActivity.showFragment(settingsActivity, new FingerprintSettingsFragment(), /*isTransparent*/ false);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The cast assumes the hosting activity is a SettingsActivity; any other host throws
        // ClassCastException here.
        final SettingsActivity settingsActivity = (SettingsActivity) getActivity();

        // Specify resource used by Preference Fragment
        addPreferencesFromResource(R.xml.projekt_pages_preferences);

        final PreferenceCategory launcherCategory =
                findPreference("pages_subsection_launcher");
        final PreferenceCategory biometricsCategory =
                findPreference("pages_subsection_biometrics");

        // When the platform lacks this support, the add-icon-to-home entry is removed outright
        // rather than hidden.
        if (!Utilities.SUPPORTS_ICON_TO_HOME) {
            launcherCategory.removePreference(findPreference("pref_add_icon_to_home"));
        }

        findPreference("desktop_fragment")
                .setOnPreferenceClickListener(preference -> openDesktopSettings(settingsActivity, preference));
        findPreference("drawer_fragment")
                .setOnPreferenceClickListener(preference -> openDrawerSettings(settingsActivity, preference));
        findPreference("dock_fragment")
                .setOnPreferenceClickListener(preference -> openDockSettings(settingsActivity, preference));
        // The recents entry stays only if TouchInteractionService reports a connection when the
        // screen is created. Otherwise it is removed and no click listener is attached.
        final Preference recentsFragment = findPreference("recents_fragment");
        if (TouchInteractionService.isConnected()) {
            recentsFragment.setOnPreferenceClickListener(preference -> openRecentsSettings(settingsActivity, preference));
        } else {
            getPreferenceScreen().removePreference(recentsFragment);
        }
        findPreference("hidden_apps_fragment")
                .setOnPreferenceClickListener(preference -> openHiddenAppsSettings(settingsActivity, preference));
        ((ListPreference) findPreference("pref_hidden_dashboards"))
                .setOnPreferenceChangeListener((preference, newValue) -> {
                    // The chosen entry value is passed on as a string. True lets the
                    // ListPreference persist it.
                    Utilities.updateHiddenDashboards(getContext(), (String) newValue);
                    return true;
                });

        findPreference("overview_items_fragment").setOnPreferenceClickListener(preference -> {
            SettingsActivity.showFragment(settingsActivity, new com.android.launcher3.OverviewItemsFragment(), false);
            return false;
        });
        // Shown as information only; it cannot be clicked.
        findPreference("pages_promise_app").setSelectable(false);

        final ListPreference pageIndicatorStyle = findPreference("page_indicator_style");
        final ListPreference pageIndicatorMode = findPreference("page_indicator_mode");
        pageIndicatorMode.setOnPreferenceChangeListener(
                new PageIndicatorModeListener(pageIndicatorStyle));
        // Sets the style list's initial visibility from the stored mode, because the change
        // listener only runs on later changes.
        pageIndicatorStyle.setVisible(!"hidden".equals(pageIndicatorMode.getValue()));

        // Hardware availability is read once here, for the initial visibility only. Later checks
        // call DrawerPrefs again and so see the device's state at that moment.
        final boolean hasFingerprintHardware =
                DrawerPrefs.isFingerprintHardwareAvailable(getContext());
        final Preference fingerprintLockFragment = findPreference("fingerprint_lock_fragment");
        final Preference fingerprintLockTimeout = findPreference("fingerprint_lock_timeout");
        final Preference fingerprintLockBehavior = findPreference("fingerprint_lock_behavior");
        final SwitchPreference fingerprintLock = findPreference("fingerprint_lock");
        // This visibility is only a first pass. updateFingerprintPreferences below may hide the
        // switch again or replace the change listener set next.
        fingerprintLock.setVisible(hasFingerprintHardware);
        fingerprintLock.setOnPreferenceChangeListener(new FingerprintLockListener(
                this,
                biometricsCategory,
                fingerprintLockFragment,
                fingerprintLockTimeout,
                fingerprintLockBehavior,
                fingerprintLock));
        fingerprintLockTimeout.setOnPreferenceChangeListener(InterfaceFragment::clearPendingTimers);
        // Called once so the summary, checked state and dependent entries match the device's
        // current biometric state when the screen opens.
        updateFingerprintPreferences(
                fingerprintLock,
                fingerprintLockFragment,
                fingerprintLockTimeout,
                fingerprintLockBehavior,
                biometricsCategory);
        fingerprintLockFragment.setOnPreferenceClickListener(preference -> {
            // Hardware is checked again at click time. If it is gone, the click does nothing and
            // no prompt appears.
            if (DrawerPrefs.isFingerprintHardwareAvailable(getContext())) {
                requireBiometricAuth(() -> openFingerprintSettings(settingsActivity));
            }
            return false;
        });

        final SwitchPreference forceEnglishLocale = findPreference("force_english_locale");
        forceEnglishLocale.setOnPreferenceChangeListener(new ForceEnglishListener(
                forceEnglishLocale, settingsActivity));

        // Each key is enabled only when getSwipeUpAction() equals the integer parsed from
        // ColorKeys.keyValidity. Integer.parseInt throws NumberFormatException if that string is
        // not a decimal integer.
        for (String key : preferenceKeysToRefresh) {
            Preference preference = findPreference(key);
            Utilities.setPreferenceEnabled(getActivity(),
                    preference, Utilities.getSwipeUpAction() ==
                            Integer.parseInt(ColorKeys.keyValidity));
        }
    }

    /**
     * Returns false on every path, so the user's tap never changes the switch directly. With
     * hardware present, the switch and the three dependent entries change only after the
     * non-cancelable dialog is confirmed and authentication succeeds. Cancel or a failed prompt
     * leaves everything as it was. Without hardware, the method falls back to recomputing the
     * whole group.
     */
    public boolean onFingerprintLockChanged(
            PreferenceCategory biometricsCategory,
            Preference fingerprintLockFragment,
            Preference fingerprintLockTimeout,
            Preference fingerprintLockBehavior,
            SwitchPreference fingerprintLock,
            Preference preference,
            Object newValue) {
        if (DrawerPrefs.isFingerprintHardwareAvailable(getContext())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setTitle(R.string.change_fingerprint_lock_warning)
                    .setMessage(R.string.change_fingerprint_lock_warning_1)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> {
                                requireBiometricAuth(() -> {
                                    // newValue is the requested switch state. True shows the three
                                    // entries and false hides them, then setChecked records the
                                    // state.
                                    if ((boolean) newValue) {
                                        biometricsCategory.addPreference(fingerprintLockFragment);
                                        biometricsCategory.addPreference(fingerprintLockTimeout);
                                        biometricsCategory.addPreference(fingerprintLockBehavior);
                                    } else {
                                        biometricsCategory.removePreference(fingerprintLockFragment);
                                        biometricsCategory.removePreference(fingerprintLockTimeout);
                                        biometricsCategory.removePreference(fingerprintLockBehavior);
                                    }
                                    fingerprintLock.setChecked((boolean) newValue);
                                });
                            });
            builder.show();
        } else {
            updateFingerprintPreferences(
                    fingerprintLock,
                    fingerprintLockFragment,
                    fingerprintLockTimeout,
                    fingerprintLockBehavior,
                    biometricsCategory);
        }
        return false;
    }

    /**
     * Can be called repeatedly. Each call derives the switch and the dependent entries from the
     * device's current biometric state, and it may replace the switch's change listener.
     */
    public final void updateFingerprintPreferences(
            SwitchPreference fingerprintLock,
            Preference fingerprintLockFragment,
            Preference fingerprintLockTimeout,
            Preference fingerprintLockBehavior,
            PreferenceCategory biometricsCategory) {
        // All three dependent entries are removed first so every branch below starts from the same
        // state. Removing an entry that is not in the category has no effect.
        biometricsCategory.removePreference(fingerprintLockFragment);
        biometricsCategory.removePreference(fingerprintLockTimeout);
        biometricsCategory.removePreference(fingerprintLockBehavior);

        // Checks run from broadest to narrowest: biometric support, then fingerprint hardware,
        // then enrollment. Only the enrolled case keeps the current checked state; every other
        // case forces the switch off.
        if (DrawerPrefs.isBiometricSupported(getContext())) {
            if (DrawerPrefs.isFingerprintHardwareAvailable(getContext())) {
                if (DrawerPrefs.isFingerprintEnrolled(getContext())) {
                    fingerprintLock.setSummary(getString(R.string.fingerprint_lock_description));
                } else {
                    // With hardware but no enrolled fingerprint, the switch stays visible but off.
                    // Its listener is replaced so the next tap goes to
                    // onFingerprintBehaviorChanged, which asks for enrollment first.
                    fingerprintLock.setSummary(getString(R.string.fingerprint_lock_none_enrolled));
                    fingerprintLock.setVisible(true);
                    fingerprintLock.setChecked(false);
                    fingerprintLock.setOnPreferenceChangeListener((preference, newValue) ->
                            onFingerprintBehaviorChanged(fingerprintLock, biometricsCategory,
                            fingerprintLockFragment, fingerprintLockTimeout, fingerprintLockBehavior,
                            preference, newValue));
                }
            } else {
                fingerprintLock.setSummary(getString(R.string.fingerprint_lock_no_fp_hardware));
                fingerprintLock.setChecked(false);
                fingerprintLock.setVisible(false);
            }
        } else {
            fingerprintLock.setSummary(getString(R.string.fingerprint_lock_require_marshmallow));
            fingerprintLock.setChecked(false);
            fingerprintLock.setVisible(false);
        }

        // For example, on an enrolled device with the switch on and enabled, all three entries
        // come back. Any branch above that forced setChecked(false) leaves them removed.
        if (fingerprintLock.isChecked() && fingerprintLock.isEnabled()) {
            biometricsCategory.addPreference(fingerprintLockFragment);
            biometricsCategory.addPreference(fingerprintLockTimeout);
            biometricsCategory.addPreference(fingerprintLockBehavior);
        } else {
            biometricsCategory.removePreference(fingerprintLockFragment);
            biometricsCategory.removePreference(fingerprintLockTimeout);
            biometricsCategory.removePreference(fingerprintLockBehavior);
        }
    }

    /**
     * Listener installed while no fingerprint is enrolled, and enrollment is checked again on each
     * tap. If a fingerprint now exists, the switch gets a new listener and the tapped value is
     * accepted. Otherwise the user is sent to enrollment and the tap is rejected.
     */
    public boolean onFingerprintBehaviorChanged(
            SwitchPreference fingerprintLock,
            PreferenceCategory biometricsCategory,
            Preference fingerprintLockFragment,
            Preference fingerprintLockTimeout,
            Preference fingerprintLockBehavior,
            Preference preference,
            Object newValue) {
        if (DrawerPrefs.isFingerprintEnrolled(getContext())) {
            fingerprintLock.setSummary(getString(R.string.fingerprint_lock_description));
            // Replacement listener for later taps. With hardware present, on shows the fragment
            // and timeout entries and off hides them, while the behavior entry is added in both
            // cases. Without hardware, the group is recomputed. It always returns true, so the new
            // value is stored.
            fingerprintLock.setOnPreferenceChangeListener((fpPreference, fpNewValue) -> {
                if (DrawerPrefs.isFingerprintHardwareAvailable(getContext())) {
                    if ((boolean) fpNewValue) {
                        biometricsCategory.addPreference(fingerprintLockFragment);
                        biometricsCategory.addPreference(fingerprintLockTimeout);
                    } else {
                        biometricsCategory.removePreference(fingerprintLockFragment);
                        biometricsCategory.removePreference(fingerprintLockTimeout);
                    }
                    biometricsCategory.addPreference(fingerprintLockBehavior);
                } else {
                    updateFingerprintPreferences(
                            fingerprintLock,
                            fingerprintLockFragment,
                            fingerprintLockTimeout,
                            fingerprintLockBehavior,
                            biometricsCategory);
                }
                return true;
            });

            // The tapped value decides the first layout. For example, turning the switch on adds
            // all three entries, and returning true lets the framework store the checked state.
            if ((boolean) newValue) {
                biometricsCategory.addPreference(fingerprintLockFragment);
                biometricsCategory.addPreference(fingerprintLockTimeout);
                biometricsCategory.addPreference(fingerprintLockBehavior);
            } else {
                biometricsCategory.removePreference(fingerprintLockFragment);
                biometricsCategory.removePreference(fingerprintLockTimeout);
                biometricsCategory.removePreference(fingerprintLockBehavior);
            }
            return true;
        } else {
            // API 28 and later open the fingerprint enrollment screen directly; older versions
            // open the general security settings instead.
            startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? new Intent(Settings.ACTION_FINGERPRINT_ENROLL)
                    : new Intent(Settings.ACTION_SECURITY_SETTINGS));
            Toast.makeText(getContext(),
                    R.string.fingerprint_lock_enrollment_required, Toast.LENGTH_LONG).show();
            // The switch is forced off and false rejects the tap. The lock stays disabled until a
            // fingerprint is enrolled and the switch is tapped again.
            fingerprintLock.setChecked(false);
            return false;
        }
    }

    /**
     * Uses the fragment's current context, so it must be called while the fragment is attached; a
     * detached fragment has no context.
     */
    public final void requireBiometricAuth(Runnable onSuccess) {
        requireBiometricAuth(getContext(), onSuccess);
    }

    /** The same confirmation asked from any screen (the home screen's locked apps ask it too). */
    public static void requireBiometricAuth(Context context, Runnable onSuccess) {
        // Builds the prompt text once, then picks the authenticator by Utilities.USE_BIOMETRIC.
        // BiometricPromptAuthenticator is used when the flag is set and FingerprintAuthenticator
        // otherwise, both given the same builder.
        BiometricAuthenticator.Builder builder = new BiometricAuthenticator.Builder(context)
                .setTitle(context.getString(R.string.fingerprint_verification_required))
                .setSubtitle(context.getString(R.string.fingerprint_verification_description))
                .setNegativeButtonText(context.getString(R.string.cancel));
        (Utilities.USE_BIOMETRIC
                ? new BiometricPromptAuthenticator(builder)
                : new FingerprintAuthenticator(builder)).authenticate(new BiometricCallback.Stub() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Only lockout errors are reported to the user
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT) {
                    Toast.makeText(context,
                            R.string.fingerprint_lock_authentication_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // no-op
            }

            @Override
            public void onAuthenticationSuccessful() {
                // onSuccess runs only here. Failure, cancellation, help and every unavailable or
                // unsupported report are ignored, so the caller's action simply does not happen,
                // and only lockout errors show a message.
                onSuccess.run();
            }

            @Override
            public void onAuthenticationFailed() {
                // no-op
            }

            @Override
            public void onAuthenticationCancelled() {
                // no-op
            }

            @Override
            public void onBiometricAuthenticationInternalError(String error) {
                // no-op
            }

            @Override
            public void onBiometricAuthenticationNotAvailable() {
                // no-op
            }

            @Override
            public void onBiometricAuthenticationNotSupported() {
                // no-op
            }

            @Override
            public void onBiometricAuthenticationPermissionNotGranted() {
                // no-op
            }

            @Override
            public void onSdkVersionNotSupported() {
                // no-op
            }

        });
    }
}
