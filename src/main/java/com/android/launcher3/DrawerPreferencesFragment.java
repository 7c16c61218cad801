/*
 * Drawer settings page. onCreatePreferences inflates the rows, then wires two dependent rows, the
 * prediction divider and the blur strength slider, so that each is added to or removed from the
 * drawer category as its controlling switch changes. The blur switch never stores a change itself:
 * the change goes through a storage permission request, and DrawerStoragePermissionListener sets
 * the switch and the slider once it is granted, using the public fields set here. The folder and
 * tab rows open child screens by replacing the container and pushing onto the back stack.
 */
package com.android.launcher3;

import android.Manifest;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.karumi.dexter.Dexter;

import projekt.launcher.App;
import projekt.launcher.views.SeekbarExpandedPreference;

/**
 * Settings page for the app drawer; dependent rows are added or removed to follow the switches
 * that control them.
 */
public class DrawerPreferencesFragment extends BasePreferenceFragment {
    /**
     * Keys that get an icon and text preview at the end of onCreatePreferences.
     */
    public static final String[] prefKeys = {
            "pref_show_predictions",
            "pages_drawer_folders",
            "pages_drawer_tabs"
    };

    public boolean blurSupported;
    /**
     * Assigned in onCreatePreferences and read later by DrawerStoragePermissionListener, so it
     * must be set before any permission answer arrives.
     */
    public PreferenceCategory drawerCategory;
    public SeekbarExpandedPreference blurStrengthPref;
    public SwitchPreference blurSwitchPref;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // preferences XML resource of this page
        addPreferencesFromResource(2132148260);

        // True where blur must stay off (low-RAM devices), so the switch is enabled where it is false.
        blurSupported = Utilities.shouldDisableBlur();
        // Every findPreference result on this page is used directly, so each key must exist in the
        // page's XML.
        drawerCategory = (PreferenceCategory) findPreference("drawer");

        // Looked up before any removal, so the listener below still holds this row after it has
        // left the category and can add it back.
        var divider = (ListPreference) findPreference("app_search_prediction_divider");
        var showPrediction = (SwitchPreference) findPreference("pref_show_predictions");
        // The divider row stays in the category only while predictions are shown; returning true
        // lets the switch store the new value.
        showPrediction.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) drawerCategory.addPreference(divider);
            else drawerCategory.removePreference(divider);
            return true;
        });
        // Applies the same rule once to the stored value, because the listener fires only on later
        // changes.
        if (showPrediction.isChecked()) drawerCategory.addPreference(divider);
        else drawerCategory.removePreference(divider);

        blurStrengthPref =
                (SeekbarExpandedPreference) findPreference("pages_drawer_blur_strength");
        // Falls back to 50 when no strength has been saved yet.
        blurStrengthPref.progress = App.getInstance().preferences.getInt("pages_drawer_blur_strength", 50);
        blurSwitchPref = (SwitchPreference) findPreference("pages_enable_drawer_blur");
        blurSwitchPref.setEnabled(!blurSupported);
        // Returning false leaves the switch unchanged here; the new value is handed to
        // DrawerStoragePermissionListener along with the storage permission check.
        blurSwitchPref.setOnPreferenceChangeListener((pref, newValue) -> {
            // A new listener is made for each change and carries that change's value.
            DrawerStoragePermissionListener listener = new DrawerStoragePermissionListener(this, newValue);
            Dexter.withContext(requireContext())
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(listener)
                    .check();
            return false;
        });
        // Without the permission the switch shows unchecked each time the page opens; setChecked
        // also persists false.
        if (!DrawerPrefs.isBlurAllowed()) blurSwitchPref.setChecked(false);
        // The strength slider is shown only when the blur switch is both enabled and checked.
        if (blurSwitchPref.isEnabled() && blurSwitchPref.isChecked())
            drawerCategory.addPreference(blurStrengthPref);
        else drawerCategory.removePreference(blurStrengthPref);

        Preference folderPref = findPreference("pages_drawer_folders");
        folderPref.setOnPreferenceClickListener(this::openFoldersSettings);
        Preference tabsPref = findPreference("pages_drawer_tabs");
        tabsPref.setOnPreferenceClickListener(this::openTabsSettings);

        // All three rows are enabled or disabled by the same test, which does not depend on the
        // key: the swipe-up action compared with the integer parsed from ColorKeys.keyValidity.
        for (String prefKey : prefKeys) {
            Preference preference = findPreference(prefKey);
            var previewTask = requireActivity();
            int currentPrefValue = Utilities.getSwipeUpAction();
            Utilities.setPreferenceEnabled(
                    previewTask, preference, currentPrefValue == Integer.parseInt(ColorKeys.keyValidity));
        }
    }

    @Override
    public void onResume() {
        // Re-evaluates the switch's enabled state on every resume, using the value read in
        // onCreatePreferences.
        super.onResume();
        blurSwitchPref.setEnabled(!blurSupported);
    }

    /**
     * Pushes the screen onto the back stack under its class name, so Back returns to this page.
     */
    public boolean openTabsSettings(Preference pref) {
        // The class name is both the fragment tag and the back stack entry name, so the screen can
        // be found or popped by it.
        String key = DrawerTabsFragment.class.getName();
        Fragment fragment = new DrawerTabsFragment();
        getParentFragmentManager()
            .beginTransaction()
            .setCustomAnimations(
                    2130837509, 2130837510,
                    2130837509, 2130837510)
            .replace(R.id.container, fragment, key)
            .addToBackStack(key)
            .commit();
        // Returning false lets the preference system go on with its own click handling after the
        // transaction is committed.
        return false;
    }

    /**
     * Pushes the screen onto the back stack under its class name, so Back returns to this page.
     */
    public boolean openFoldersSettings(Preference pref) {
        String key = DrawerFoldersFragment.class.getName();
        Fragment fragment = new DrawerFoldersFragment();
        getParentFragmentManager()
            .beginTransaction()
            .setCustomAnimations(
                    2130837509, 2130837510,
                    2130837509, 2130837510)
            .replace(R.id.container, fragment, key)
            .addToBackStack(key)
            .commit();
        return false;
    }
}
