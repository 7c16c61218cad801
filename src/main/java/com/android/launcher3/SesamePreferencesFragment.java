/*
 * Shows the integration settings screen, loaded from an XML resource, and refreshes its state each
 * time the screen comes back. onCreatePreferences must run first, because it looks up the
 * preference fields that the click listeners and onResume then use. On each resume, onResume
 * checks whether the minus-one page is available and whether the companion search app is
 * installed, then enables, hides or rewires entries to match. On a first-run launch with that app
 * present, onActivityCreated offers to make it the swipe-down action on the home screen and writes
 * the choice to shared preferences.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import projekt.launcher.App;

public class SesamePreferencesFragment extends BasePreferenceFragment {
  public Preference sesameConfigurationPref, sesameInstallationPref;
  public SwitchPreference enableMinusOnePref, sesameLongpressPref, sesameSearchPref,
      sesameWorkspaceSearchPref;
  public ListPreference minusOneThemePref;

  @Override
  public void onCreatePreferences(Bundle bundle, String s) {
    addPreferencesFromResource(R.xml.integration_preferences);

    enableMinusOnePref = findPreference("pref_enable_minus_one");
    minusOneThemePref = findPreference("pref_minus_one_theme");

    sesameInstallationPref = findPreference("pref_sesame_installation");
    sesameConfigurationPref = findPreference("pref_sesame_configuration");
    sesameLongpressPref = findPreference("pref_enable_sesame_longpress");
    sesameSearchPref = findPreference("pref_enable_sesame_search");
    sesameWorkspaceSearchPref = findPreference("pref_enable_sesame_workspace_search");

    // Opens the app's store listing, and falls back to a web page when no activity handles the
    // market scheme; returning false leaves the click to default handling.
    sesameInstallationPref.setOnPreferenceClickListener((e) -> {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=ninja.sesame.app.edge")));
      } catch (ActivityNotFoundException ex) {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=ninja.sesame.app.edge")));
      }
      return false;
    });
    // Sends the app's own configuration action, limited to its package; if nothing handles it, the
    // click does nothing.
    sesameConfigurationPref.setOnPreferenceClickListener((e) -> {
      try {
        startActivity(new Intent("ninja.sesame.app.action.CONFIG_INTEGRATION")
            .setPackage("ninja.sesame.app.edge"));
      } catch (ActivityNotFoundException ignored) {}
      return false;
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    boolean isMinusOneVisible = Utilities.isMinusOneAvailable(requireContext());
    boolean isSesameInstalled = Utilities.isPackageInstalled(requireContext().getPackageManager(),
        "ninja.sesame.app.edge");

    // Unchecks the switch when the page is unavailable, so the stored value cannot claim the
    // feature is on.
    if (!isMinusOneVisible) {
      enableMinusOnePref.setChecked(false);
    }
    // The listener is replaced on every resume. When the page is unavailable, a toggle shows a
    // dialog that can open a link from a string resource and is then rejected by returning false.
    // Otherwise the change is accepted and the theme entry follows the new value.
    enableMinusOnePref.setOnPreferenceChangeListener(!isMinusOneVisible
        ? (e, o) -> {
          AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
          builder.setTitle(2131951945);
          builder.setMessage(2131951944);
          builder.setPositiveButton(2131951943, (e1, i) -> startActivity(
              new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(2131951946)))));
          builder.create().show();
          return false;
        }
        : (e, o) -> {
          minusOneThemePref.setEnabled((boolean) o);
          return true;
        });
    // The theme choice is enabled only when the page is available and switched on.
    minusOneThemePref.setEnabled(
        isMinusOneVisible && enableMinusOnePref.isChecked());

    enableMinusOnePref.setSummary(isMinusOneVisible ? 2131952155 : 2131952156);
    // The install entry shows only while the app is missing; the entries that need the app stay
    // disabled until it is installed.
    sesameInstallationPref.setVisible(!isSesameInstalled);
    sesameConfigurationPref.setEnabled(isSesameInstalled);
    sesameLongpressPref.setEnabled(isSesameInstalled);
    sesameSearchPref.setEnabled(isSesameInstalled);
    sesameWorkspaceSearchPref.setEnabled(isSesameInstalled);
  }

  @Override
  @SuppressLint("ApplySharedPref")
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final Bundle extras = getArguments();
    final LauncherPreferences prefs = App.getDataManager();

    // Show a dialogue to enable Sesame Search when first seen
    if (extras != null && !extras.getBoolean("key_preference_load_start", false)
        && extras.getBoolean("first_run", false) && Utilities.isSesameInstalled(requireContext())) {
      // Skips the prompt when the swipe-down action already uses the app's search.
      if ("sesame_search".equals(prefs.prefs.getString("pref_home_down_action", ""))) {
        return;
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
      builder.setTitle(2131952403);
      builder.setMessage(R.string.dialog_sesame_search_default);
      builder.setNegativeButton(android.R.string.cancel, null);
      builder.setPositiveButton(2131952404, (e, i) -> {
        final SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putString("pref_home_down_action", "sesame_search");
        // commit writes synchronously, so the value is stored before the dialog closes; the lint
        // warning about this is suppressed above.
        editor.commit();
      });
      builder.create().show();
    }
  }
}
