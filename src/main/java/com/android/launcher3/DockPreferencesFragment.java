/*
 * Builds the dock settings screen from R.xml.prefs_dock, seeds its sliders from the app's saved
 * preferences and data manager, and ties each switch to the rows it controls. Most dock rows are
 * enabled or disabled together, following whether the dock is on: this is read once here and then
 * updated through DockToggleListener, which calls onDockToggled. The blur switch also depends on
 * device type and blur support, and changes to it are routed to a storage-permission check.
 */
package com.android.launcher3;

import android.Manifest;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.karumi.dexter.Dexter;

import projekt.launcher.App;
import projekt.launcher.views.SeekbarExpandedPreference;

public class DockPreferencesFragment extends BasePreferenceFragment {

  /**
   * Keys whose rows are enabled only when the swipe-up action equals the number parsed from
   * ColorKeys.keyValidity.
   */
  public static final String[] twoRowKeys = { "pages_two_row_dock" };
  public SeekbarExpandedPreference blurStrengthPref;
  /**
   * Set from the data manager in onCreatePreferences and read again by onResume.
   */
  public boolean isDockDisabled;
  public boolean isTablet;
  public PreferenceCategory dockCategory;
  public SwitchPreference dockBlurPref;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.prefs_dock);
    isTablet = DeviceUtils.isTablet(getContext());
    dockCategory = (PreferenceCategory) findPreference("dock");
    Preference indicatorPref = findPreference("pages_style_indicator");
    Preference indicatorAnimPref = findPreference("pages_indicator_animation");
    SwitchPreference drawerIndicatorPref = (SwitchPreference)
        findPreference("pages_show_drawer_indicator");
    drawerIndicatorPref.setOnPreferenceChangeListener(new PagesIndicatorListener(indicatorPref, indicatorAnimPref));
    indicatorPref.setVisible(drawerIndicatorPref.isChecked());
    indicatorAnimPref.setVisible(drawerIndicatorPref.isChecked());
    blurStrengthPref = (SeekbarExpandedPreference) findPreference(
        "pages_dock_blur_strength");
    // Seeds the slider from the saved value, or 50 when no value is stored.
    blurStrengthPref.progress =
        App.getInstance().preferences.getInt("pages_dock_blur_strength", 50);
    dockBlurPref = (SwitchPreference) findPreference("pages_enable_dock_blur");
    // Blur is not offered on tablets or when Utilities.shouldDisableBlur() is true; the dock state
    // is added to this rule further down.
    dockBlurPref.setEnabled(!(isTablet || Utilities.shouldDisableBlur()));
    dockBlurPref.setOnPreferenceChangeListener((preference, newValue) -> {
      final StoragePermissionListener listener = new StoragePermissionListener(
          DockPreferencesFragment.this, newValue);
      Dexter.withContext(getContext())
          .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
          .withListener(listener)
          .check();
      // Returning false stops the framework from saving newValue here; the value goes to
      // StoragePermissionListener together with this fragment.
      return false;
    });
    // The strength slider is attached only while blur is both enabled and checked; this runs
    // before the dock state is applied, so it reflects tablet and blur support only.
    if (dockBlurPref.isEnabled() && dockBlurPref.isChecked()) {
      dockCategory.addPreference(blurStrengthPref);
    } else {
      dockCategory.removePreference(blurStrengthPref);
    }
    // SwitchPreference.setChecked also persists the value, so blur is saved as off on devices
    // without blur support.
    if (!DeviceUtils.isBlurAvailable()) {
      dockBlurPref.setChecked(false);
    }
    SeekbarExpandedPreference dockHeightPref = (SeekbarExpandedPreference)
        findPreference("dock_height");
    // The slider starts at the dock height stored in the data manager.
    dockHeightPref.progress = App.getDataManager().getDockHeight();
    SwitchPreference dockHeightTogglePref = (SwitchPreference)
        findPreference("dock_height_toggle");
    dockHeightTogglePref.setOnPreferenceChangeListener(new DockHeightListener(dockHeightPref));
    final SwitchPreference dockShadowPref = (SwitchPreference)
        findPreference("pages_enable_dock_shadow");
    final Preference twoRowDockPref = findPreference("pages_two_row_dock");
    final Preference drawerIconPref = findPreference("pages_show_app_drawer_icon");
    final Preference dockPref = findPreference("pages_style_dock");
    final SwitchPreference dockTogglePref = (SwitchPreference)
        findPreference("pages_enable_dock");
    dockTogglePref.setOnPreferenceChangeListener(new DockToggleListener(this, dockPref,
        twoRowDockPref, drawerIconPref, dockShadowPref,
        dockHeightTogglePref, dockHeightPref));
    // Every dock-dependent row gets the same enabled state; the blur switch additionally keeps the
    // device-support rule used above.
    isDockDisabled = !App.getDataManager().isDockEnabled();
    dockPref.setEnabled(!isDockDisabled);
    twoRowDockPref.setEnabled(!isDockDisabled);
    drawerIconPref.setEnabled(!isDockDisabled);
    dockShadowPref.setEnabled(!isDockDisabled);
    dockBlurPref.setEnabled(
        !isDockDisabled && !(isTablet || Utilities.shouldDisableBlur()));
    blurStrengthPref.setEnabled(!isDockDisabled);
    dockShadowPref.setEnabled(!isDockDisabled);
    dockHeightTogglePref.setEnabled(!isDockDisabled);
    // Example: with the dock on and the height toggle checked, the slider shows; with the dock
    // off, the toggle is disabled, so the slider is hidden.
    dockHeightPref.setVisible(
        dockHeightTogglePref.isEnabled() &&
            dockHeightTogglePref.isChecked());
    // the running home rebuilds its dock with these rows (Launcher, Workspace.bindApps)
    for (String key : new String[]{"pages_two_row_dock", "pages_show_app_drawer_icon", "pages_style_indicator"}) {
      // Returning true lets the framework save the new value after the refresh call.
      findPreference(key).setOnPreferenceChangeListener((row, newValue) -> {
        Utilities.refreshLauncher();
        return true;
      });
    }
    for (String key : twoRowKeys) {
      Preference preference = findPreference(key);
      // Integer.parseInt throws NumberFormatException if ColorKeys.keyValidity is not a whole
      // number.
      Utilities.setPreferenceEnabled(requireActivity(), preference,
          Utilities.getSwipeUpAction() == Integer.parseInt(ColorKeys.keyValidity));
    }
  }

  @Override
  public void onResume() {
    // Reapplies the blur rule each time the screen returns, using the isTablet and isDockDisabled
    // values captured at creation.
    super.onResume();
    dockBlurPref.setEnabled(
        !isDockDisabled && !(isTablet || Utilities.shouldDisableBlur()));
  }

  /**
   * Shows the height slider exactly when the new toggle value is true; newValue must be a Boolean,
   * or the cast throws ClassCastException. Returning true lets the value be saved.
   */
  public static boolean onDockHeightToggled(SeekbarExpandedPreference dockHeightPref,
      Preference preference, Object newValue) {
    dockHeightPref.setVisible((Boolean) newValue);
    return true;
  }

  /**
   * Shows or hides the indicator style row and the animation row together, matching the
   * drawer-indicator switch.
   */
  public static boolean onIndicatorToggled(Preference indicatorPref,
      Preference indicatorAnimPref, Preference preference, Object newValue) {
    indicatorPref.setVisible((Boolean) newValue);
    indicatorAnimPref.setVisible((Boolean) newValue);
    return true;
  }

  public boolean onDockToggled(Preference dockPref, Preference twoRowDockPref,
      Preference drawerIconPref, SwitchPreference dockShadowPref,
      SwitchPreference dockHeightTogglePref, SeekbarExpandedPreference dockHeightPref,
      Preference extraPreference, Object newValue) {
    // Parsing through toString accepts both Boolean and String values; anything other than "true"
    // (case ignored) counts as off.
    boolean isDockEnabled = Boolean.valueOf(newValue.toString());
    dockPref.setEnabled(isDockEnabled);
    twoRowDockPref.setEnabled(isDockEnabled);
    drawerIconPref.setEnabled(isDockEnabled);
    dockShadowPref.setEnabled(isDockEnabled);
    dockBlurPref.setEnabled(
        isDockEnabled && !(isTablet || Utilities.shouldDisableBlur()));
    blurStrengthPref.setEnabled(isDockEnabled);
    dockShadowPref.setEnabled(isDockEnabled);
    dockHeightTogglePref.setEnabled(isDockEnabled);
    // Example: dock on with the toggle checked makes the slider visible; dock off hides it
    // whatever the toggle says.
    dockHeightPref.setVisible(
        isDockEnabled && dockHeightTogglePref.isEnabled() &&
            dockHeightTogglePref.isChecked());
    return true;
  }
}
