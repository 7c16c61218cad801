/*
 * Builds the smartspace settings screen from its preference XML and wires each control. Showing
 * the time and showing the date are kept exclusive, and the weather and calendar controls are
 * enabled from their switches. Dialogs let the user pick a weather location, the calendars to read
 * and a calendar app. Each choice is committed at once through prefs2.prefs, and the matching
 * preference summary is updated. Location and calendar permission checks run through Dexter with
 * listeners that receive this fragment and the affected views. onCreatePreferences must run first,
 * because it fills activity, appInfos, calendars, calendarAppPref and temp, which the click
 * handlers read later.
 */
package com.android.launcher3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.karumi.dexter.Dexter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;

public class SmartspaceSettingsFragment extends QsbSmartspaceFragment {

    public SettingsActivity activity;
    public List<LauncherActivityInfo> appInfos; 

    public Preference calendarAppPref;
    /**
     * Taken from the app's data manager when the fragment is built; every write in this class goes
     * through its prefs field and commits synchronously.
     */
    public final LauncherPreferences prefs2 = App.getDataManager();
    public ProgressDialog prog;
    public HashSet<String> calendars;
    public ListPreference temp;

    @Override
    public void onCreate(Bundle bundle) {
        // A null saved-state bundle is replaced so the class marker can always be added before the
        // superclass receives it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("bundle_extending_class", "class_smartspace");
        super.onCreate(bundle);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_smartspace);
        // The cast assumes the fragment is hosted by SettingsActivity; any other host throws
        // ClassCastException here.
        activity = (SettingsActivity) getActivity();
        // The launcher activities are loaded once here and reused by CalendarAppPickerTask for the
        // picker list.
        appInfos = Utilities.getLauncherActivities(activity);
        temp = findPreference("pref_temperature_unit");
        temp.setValue(prefs2.getTemperatureUnit());
        SwitchPreference showTime = (SwitchPreference) findPreference("pref_smartspace_show_time");
        SwitchPreference showDate = (SwitchPreference) findPreference("pref_smartspace_show_date");
        // These are click listeners, so they run after the switch has toggled and see its new
        // checked state.
        showTime.setOnPreferenceClickListener(clicked -> onShowTimeChanged(showTime, showDate, clicked));
        showDate.setOnPreferenceClickListener(clicked -> onShowDateChanged(showDate, showTime, clicked));
        SwitchPreference showWeather = (SwitchPreference) findPreference("pref_smartspace_show_weather");
        Preference weatherLocation = findPreference("pref_smartspace_weather_location");
        // Returning true lets the weather switch store its new value, and the unit and location
        // rows follow it.
        showWeather.setOnPreferenceChangeListener((p, on) -> {
            temp.setEnabled((boolean) on);
            weatherLocation.setEnabled((boolean) on);
            return true;
        });
        temp.setEnabled(showWeather.isChecked());
        weatherLocation.setEnabled(showWeather.isChecked());
        weatherLocation.setOnPreferenceClickListener(this::onWeatherLocationClick);
        Context context = App.getAppContext();
        // Auto location counts only when the flag is set and fine location is still granted. For
        // example, if the flag is true but the permission was revoked, the summary shows the
        // stored manual location.
        boolean res = App.getDataManager().prefs.getBoolean("pref_weather_location_auto", false) && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        weatherLocation.setSummary(res ? getString(R.string.smartspace_weather_location_auto) : prefs2.getWeatherLocation());
        Preference calendarEvents = findPreference("pref_calendar_events");
        CalendarNameLoader loader = new CalendarNameLoader(activity);
        // The calendar names are read once, so the selection dialog shows this snapshot until the
        // screen is rebuilt.
        calendars = loader.getCalendarNames();
        calendarEvents.setOnPreferenceClickListener(this::onCalendarEventsClick);
        SwitchPreference showEvents = (SwitchPreference) findPreference("pref_smartspace_show_events");
        if (prefs2.isSmartspaceShownInDock()) {
            showEvents.setVisible(false);
            showEvents.setChecked(false);
            showEvents.setSummary(R.string.smartspace_event_warning);
        }
        showEvents.setChecked(prefs2.isSmartspaceShowingEvents() && ContextCompat.checkSelfPermission(activity, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED);
        // Returning false keeps the switch from changing itself. CalendarPermissionListener
        // receives the requested value and the related preferences to act on once the permission
        // result arrives.
        showEvents.setOnPreferenceChangeListener((p, on) -> {
            CalendarPermissionListener permLis = new CalendarPermissionListener(this, showTime, on, showDate, loader, calendarEvents, showEvents);
            Dexter.withContext(getContext()).withPermission("android.permission.READ_CALENDAR").withListener(permLis).check();
            return false;
        });
        // Time and date are locked while events are shown. The events list needs events on and at
        // least one calendar name, so with zero calendars it stays disabled.
        showTime.setEnabled(!showEvents.isChecked());
        showDate.setEnabled(!showEvents.isChecked());
        calendarEvents.setEnabled(showEvents.isChecked() && calendars.size() > 0);
        calendarAppPref = findPreference("pref_calendar_app");
        calendarAppPref.setOnPreferenceClickListener(p -> {
            // A new dialog is made on each click and kept in prog so CalendarAppPickerTask can
            // dismiss it.
            prog = new ProgressDialog(activity);
            prog.setMessage(getString(R.string.searching_for_calendar_apps));
            prog.setIndeterminate(true);
            prog.setCancelable(false);
            prog.show();
            // The dialog cannot be cancelled, so it stays up until CalendarAppPickerTask dismisses
            // it after showing the picker, which it builds on the UI thread.
            activity.runOnUiThread(new CalendarAppPickerTask(null));
            return true;
        });
        Preference calendarApp = calendarAppPref;
        // When no app name is stored, the summary falls back to the default-option label. The
        // change listener is registered only on the non-null path.
        String appName = prefs2.prefs.getString("pref_calendar_app_name", prefs2.context.getString(R.string.default_option));
        if (appName != null) {
            calendarApp.setSummary(appName);
            LauncherPreferences.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        }
        else Intrinsics.throwNpe();
    }

    public boolean onWeatherLocationClick(Preference pref) {
        LocationDialogViews views = LocationDialogViews.inflate(getLayoutInflater(), null, false);
        views.autoSwitch.setOnCheckedChangeListener((v, auto) -> {
            // Only a real press on the auto switch starts the permission request. Programmatic
            // changes take the else branch, which just syncs the radio and the text field. For
            // example, setChecked(true) when the dialog opens sets manual to false and disables
            // editing.
            if (auto && v.isPressed()) {
                WeatherPermissionListener permLis = new WeatherPermissionListener(this, views);
                Dexter.withContext(getContext()).withPermission("android.permission.ACCESS_FINE_LOCATION").withListener(permLis).check();
            } else {
                views.autoSwitch.setChecked(auto);
                views.manualRadio.setChecked(!auto);
                views.locationEdit.setEnabled(!auto);
            }
        });
        views.manualRadio.setOnCheckedChangeListener((v, man) -> {
            // A pressed radio flips the auto switch. Because that change is not a press, it lands
            // in the switch's else branch.
            if (v.isPressed()) views.autoSwitch.setChecked(!man);
            views.locationEdit.setEnabled(man);
        });
        Context context = App.getAppContext();
        boolean res = App.getDataManager().prefs.getBoolean("pref_weather_location_auto", false) && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        views.autoSwitch.setChecked(res);
        views.manualRadio.setChecked(!res);
        views.locationEdit.setText(prefs2.getWeatherLocation());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(views.root);
        builder.setTitle(R.string.weather_location);
        // Only OK saves anything. Cancel closes the dialog and leaves the stored values unchanged.
        builder.setPositiveButton(android.R.string.ok, (d, w) -> onWeatherLocationConfirmed(views, pref, d, w));
        builder.setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel());
        builder.show();
        return false;
    }

    // Showing the time turns off showing the date.
    public boolean onShowTimeChanged(SwitchPreference showTime, SwitchPreference showDate, Preference clicked) {
        if (showTime.isChecked()) {
            showDate.setChecked(false);
            SharedPreferences.Editor editor = prefs2.prefs.edit();
            Intrinsics.checkNotNullParameter(editor, "editor");
            editor.putBoolean("pref_smartspace_show_date", false);
            editor.commit();
        }
        return false;
    }

    // Showing the date turns off showing the time.
    public boolean onShowDateChanged(SwitchPreference showDate, SwitchPreference showTime, Preference clicked) {
        if (showDate.isChecked()) {
            showTime.setChecked(false);
            SharedPreferences.Editor editor = prefs2.prefs.edit();
            Intrinsics.checkNotNullParameter(editor, "editor");
            editor.putBoolean("pref_smartspace_show_time", false);
            editor.commit();
        }
        return false;
    }

    /**
     * The auto flag and the typed location are committed separately. The text is saved even in
     * auto mode, so it is still there if the user returns to manual.
     */
    public void onWeatherLocationConfirmed(LocationDialogViews views, Preference pref, DialogInterface dialog, int w) {
        boolean on = views.autoSwitch.isChecked();
        SharedPreferences.Editor editor = prefs2.prefs.edit();
        Intrinsics.checkNotNullParameter(editor, "editor");
        editor.putBoolean("pref_weather_location_auto", on);
        editor.commit();
        String location = views.locationEdit.getText().toString();
        SharedPreferences.Editor editor2 = prefs2.prefs.edit();
        Intrinsics.checkNotNullParameter(editor2, "editor");
        editor2.putString("pref_weather_owm_location", location);
        editor2.commit();
        pref.setSummary(on ? getString(R.string.smartspace_weather_location_auto) : views.locationEdit.getText().toString());
    }

    /**
     * Null names are dropped before the array is built, so three names with one null give two
     * rows. Each checked entry lines up by index with items and starts from the stored selection.
     */
    public boolean onCalendarEventsClick(Preference p) {
        ArrayList<String> calendars2 = new ArrayList<>();
        for (String cal : calendars) {
            if (cal != null) {
                calendars2.add(cal);
            }
        }
        String[] items = calendars2.toArray(new String[calendars2.size()]);
        Set<String> selectedItems = new HashSet<>(prefs2.getCalendarEventValues());
        boolean[] checked = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            checked[i] = selectedItems.contains(items[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.smartspace_calendar_events));
        // The tick index w is the position in items, which is the same array that built the
        // checkbox list.
        builder.setMultiChoiceItems(items, checked, (d, w, on) -> onCalendarEventSelected(selectedItems, items, d, w, on));
        builder.setPositiveButton(android.R.string.ok, (d, w) -> d.dismiss());
        builder.create();
        builder.show();
        return false;
    }

    /**
     * The dialog's copy of the set is changed and written back as a new set on every tick, so each
     * toggle is saved without waiting for OK.
     */
    public void onCalendarEventSelected(Set<String> selectedItems, String[] items, DialogInterface d, int w, boolean on) {
        if (on) {
            selectedItems.add(items[w]);
        } else {
            selectedItems.remove(items[w]);
        }
        SharedPreferences.Editor editor = prefs2.prefs.edit();
        Intrinsics.checkNotNullParameter(editor, "editor");
        // A fresh copy is stored so the set the dialog keeps changing is not the instance handed
        // to the editor.
        editor.putStringSet("pref_calendar_events_values", new HashSet<>(selectedItems));
        editor.commit();
    }

    public class CalendarAppPickerTask implements Runnable {

        // The parameter is not used.
        public CalendarAppPickerTask(WeatherPermissionListener permListener) {
            super();

        }

        @Override
        public void run() {
            Preference pref = calendarAppPref;
            SettingsActivity a = activity;
            AppPickerAdapter apps = new AppPickerAdapter(a, appInfos, "pref_calendar_app", true);
            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            builder.setAdapter(apps, (d, w) -> onCalendarAppSelected(apps, pref, d, w));
            builder.show();
            // prog was assigned by the click handler before this task was posted, so it is set by
            // the time this line runs.
            prog.dismiss();
        }
    }

    public void onCalendarAppSelected(AppPickerAdapter apps, Preference pref, DialogInterface d, int w) {
        String pkgName;
        // w indexes apps.apps. A null entry stands for the default option and stores a null
        // package with the default-option label.
        LauncherActivityInfo selectedApp = apps.apps.get(w);
        String appName;
        if (selectedApp == null) {
            pkgName = null;
        } else {
            pkgName = selectedApp.getApplicationInfo().packageName;
        }
        if (pkgName == null) {
            appName = getString(R.string.default_option);
        } else {
            appName = selectedApp.getLabel().toString();
        }
        SharedPreferences.Editor editor = prefs2.prefs.edit();
        Intrinsics.checkNotNullParameter(editor, "editor");
        editor.putString("pref_calendar_app", pkgName);
        editor.commit();
        SharedPreferences.Editor editor2 = prefs2.prefs.edit();
        Intrinsics.checkNotNullParameter(editor2, "editor");
        editor2.putString("pref_calendar_app_name", appName);
        editor2.commit();
        // The summary update is posted to the UI thread, so it follows the two commits that store
        // the package and the label.
        activity.runOnUiThread(() -> pref.setSummary(appName));
    }
}
