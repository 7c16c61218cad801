package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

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

    sesameInstallationPref.MvpdSbuLJiJMaB = (e) -> {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=ninja.sesame.app.edge")));
      } catch (ActivityNotFoundException ex) {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=ninja.sesame.app.edge")));
      }
      return false;
    };
    sesameConfigurationPref.MvpdSbuLJiJMaB = (e) -> {
      try {
        startActivity(new Intent("ninja.sesame.app.action.CONFIG_INTEGRATION")
            .setPackage("ninja.sesame.app.edge"));
      } catch (ActivityNotFoundException ignored) {}
      return false;
    };
  }

  @Override
  public void updatePreferenceStates() {
    ttIX9r5UtdNqhmlJPnr5JIpsMzDzn = true;
    boolean isMinusOneVisible = Utilities.isMinusOneAvailable(aAD9vcc1WH1GHB17());
    boolean isSesameInstalled = Utilities.isPackageInstalled(aAD9vcc1WH1GHB17().getPackageManager(),
        "ninja.sesame.app.edge");

    if (!isMinusOneVisible) {
      enableMinusOnePref.kVFhKCYSYBbIb(false);
    }
    enableMinusOnePref.J1XeGnLxsKQUEqzU = !isMinusOneVisible
        ? (e, o) -> {
          MYb2vp7z5t0QYd.BTZzZHyUOLP builder = new MYb2vp7z5t0QYd.BTZzZHyUOLP(aAD9vcc1WH1GHB17());
          builder.i5TPrUUh3movpPVxdhRK(2131951945);
          builder.GB3vDJe4vzCk(2131951944);
          builder.DvRhV58wPEjuyIdzk89MQ0Ie9(2131951943, (e1, i) -> startActivity(
              new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(2131951946)))));
          builder.bKMAiPIDlCfZYBpEa8fXc().show();
          return false;
        }
        : (e, o) -> {
          minusOneThemePref.ZAd855HueYL791mdbWtFUm9((boolean) o);
          return true;
        };
    minusOneThemePref.ZAd855HueYL791mdbWtFUm9(
        isMinusOneVisible && enableMinusOnePref.ZaTnChEIK2lybQunynTtJG);

    enableMinusOnePref.wyuC6qvLoH2(isMinusOneVisible ? 2131952155 : 2131952156);
    sesameInstallationPref.DKrS33DyRdusozVDwZ3POSwt(!isSesameInstalled);
    sesameConfigurationPref.ZAd855HueYL791mdbWtFUm9(isSesameInstalled);
    sesameLongpressPref.ZAd855HueYL791mdbWtFUm9(isSesameInstalled);
    sesameSearchPref.ZAd855HueYL791mdbWtFUm9(isSesameInstalled);
    sesameWorkspaceSearchPref.ZAd855HueYL791mdbWtFUm9(isSesameInstalled);
  }

  @Override
  @SuppressLint("ApplySharedPref")
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final Bundle extras = TpjaRN9SLdQtx81qXcy07tA3RbI;
    final LauncherPreferences prefs = App.getPreferences();

    // Show a dialogue to enable Sesame Search when first seen
    if (extras != null && !extras.getBoolean("key_preference_load_start", false)
        && extras.getBoolean("first_run", false) && Utilities.isSesameInstalled(aAD9vcc1WH1GHB17())) {
      if ("sesame_search".equals(prefs.prefs.getString("pref_home_down_action", ""))) {
        return;
      }

      MYb2vp7z5t0QYd.BTZzZHyUOLP builder = new MYb2vp7z5t0QYd.BTZzZHyUOLP(aAD9vcc1WH1GHB17());
      builder.i5TPrUUh3movpPVxdhRK(2131952403);
      builder.GB3vDJe4vzCk(R.string.dialog_sesame_search_default);
      builder.bqbXiIODNXVvlf(android.R.string.cancel, null);
      builder.DvRhV58wPEjuyIdzk89MQ0Ie9(2131952404, (e, i) -> {
        final SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putString("pref_home_down_action", "sesame_search");
        editor.commit();
      });
      builder.bKMAiPIDlCfZYBpEa8fXc().show();
    }
  }
}
