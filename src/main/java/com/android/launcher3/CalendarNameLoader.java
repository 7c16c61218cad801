/*
 * Collects the distinct display names of all calendars through the calendar content provider, and
 * returns an empty set rather than failing when READ_CALENDAR is not granted.
 */
package com.android.launcher3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import java.util.HashSet;

/** Reads the display names of the device calendars; none without the calendar permission. */
public class CalendarNameLoader {
    public final Context context;

    public CalendarNameLoader(Context context) {
        this.context = context;
    }

    public HashSet<String> getCalendarNames() {
        HashSet<String> names = new HashSet<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return names;
        }
        // Only the display-name column is projected, so it is read at index 0; try-with-resources
        // closes the cursor, and a null cursor just ends with an empty set.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // The set collapses calendars that share a name into one entry.
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
