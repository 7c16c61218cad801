/*
 * Dexter listener created when the smartspace events switch is changed: the switch's new value and
 * the preferences it affects are captured at construction and applied only when the permission
 * answer arrives. A grant writes the new state and refreshes the fragment's calendar names; a
 * denial just turns events off.
 */
package com.android.launcher3;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Calendar permission answer for the smartspace events switch: once granted the switch takes the
 * new value, time and date lock while events show, and the calendar list is read again; when
 * denied events stay off.
 */
public class CalendarPermissionListener implements PermissionListener {
    public final SmartspaceSettingsFragment fragment;
    public final SwitchPreference showTime;
    public final Object newValue;
    public final SwitchPreference showDate;
    public final CalendarNameLoader loader;
    public final Preference calendarEvents;
    public final SwitchPreference showEvents;

    public CalendarPermissionListener(SmartspaceSettingsFragment fragment, SwitchPreference showTime,
            Object newValue, SwitchPreference showDate, CalendarNameLoader loader,
            Preference calendarEvents, SwitchPreference showEvents) {
        this.fragment = fragment;
        this.showTime = showTime;
        this.newValue = newValue;
        this.showDate = showDate;
        this.loader = loader;
        this.calendarEvents = calendarEvents;
        this.showEvents = showEvents;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // newValue is the switch's proposed value; it must be a Boolean or the cast throws.
        boolean on = (Boolean) newValue;
        showEvents.setChecked(on);
        // Time and date switches are locked while events are on and unlocked when events are
        // turned off.
        showTime.setEnabled(!on);
        showDate.setEnabled(!on);
        // The calendars are read again here because the provider can only be queried once the
        // grant is in; an empty list keeps the calendar picker disabled.
        fragment.calendars = loader.getCalendarNames();
        calendarEvents.setEnabled(on && fragment.calendars.size() > 0);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Time and date keep whatever enabled state they already had.
        showEvents.setChecked(false);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Goes straight on to the system dialog without showing an explanation first.
        token.continuePermissionRequest();
    }
}
