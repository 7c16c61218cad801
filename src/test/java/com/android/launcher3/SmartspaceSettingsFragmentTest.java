/*
 * Opens the smartspace and Sesame settings pages through ScreenHost and checks what they store in
 * the app's preferences and how their rows look under a given device state.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.views.smartspace.SmartspaceView;

@RunWith(RobolectricTestRunner.class)
public class SmartspaceSettingsFragmentTest {

    @Test
    public void calendarChoicesAreStoredAndTimeTurnsDateOff() {
        SmartspaceSettingsFragment fragment = ScreenHost.show(new SmartspaceSettingsFragment());
        Set<String> chosen = new HashSet<>();
        String[] names = {"Work", "Home"};
        // Trace of the three calls: index 0 on gives {Work}, index 1 on gives {Work, Home}, and
        // index 0 off leaves {Home}, which must be what is stored.
        fragment.onCalendarEventSelected(chosen, names, null, 0, true);
        fragment.onCalendarEventSelected(chosen, names, null, 1, true);
        fragment.onCalendarEventSelected(chosen, names, null, 0, false);
        assertEquals(Collections.singleton("Home"),
                App.getDataManager().prefs.getStringSet("pref_calendar_events_values", null));

        SwitchPreference time = fragment.findPreference("pref_smartspace_show_time");
        SwitchPreference date = fragment.findPreference("pref_smartspace_show_date");
        time.setChecked(true);
        // Turning time on must switch the date row off. Reading the date back with a default of
        // true shows that false was really written, not just left missing.
        fragment.onShowTimeChanged(time, date, time);
        assertFalse(date.isChecked());
        assertFalse(App.getDataManager().prefs.getBoolean("pref_smartspace_show_date", true));
    }

    @Test
    public void plainPreviewPageOpensWithTheSmartspacePreview() {
        QsbSmartspaceFragment page = ScreenHost.show(new QsbSmartspaceFragment());
        assertTrue(page.container.getChildAt(0) instanceof SmartspaceView);
    }

    @Test
    public void usNetworkWithNoStoredUnitShowsFahrenheit() {
        // The network country is set before the page is built, so the page reads it when it
        // chooses the unit and none is stored.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
        SmartspaceSettingsFragment fragment = ScreenHost.show(new SmartspaceSettingsFragment());
        assertEquals("use_fahrenheit", fragment.temp.getValue());
    }

    @Test
    public void sesameRowsOfferTheInstallWhileSesameIsMissing() {
        SesamePreferencesFragment fragment = ScreenHost.show(new SesamePreferencesFragment());
        // No Sesame package is installed in the test package manager, so the install row shows and
        // the configuration row is disabled.
        assertTrue(fragment.findPreference("pref_sesame_installation").isVisible());
        assertFalse(fragment.findPreference("pref_sesame_configuration").isEnabled());
    }
}
