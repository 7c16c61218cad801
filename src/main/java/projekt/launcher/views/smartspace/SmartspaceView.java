/*
 * The home screen's glance view. showTexts builds the title and subtitle from the settings, the
 * next calendar event and the last weather answer, then schedules ticker for the start of the next
 * minute. ticker runs updateSmartspace, which calls showTexts again and asks the weather provider
 * for new data, so text and weather refresh every minute until release removes the ticker. Weather
 * answers may arrive on any thread and are posted back to the view before being shown. All view
 * fields are found in onFinishInflate, so the update methods must not run before it.
 */
package projekt.launcher.views.smartspace;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.launcher3.LauncherPreferences;
import com.android.launcher3.Location;
import com.android.launcher3.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.utils.weather.OwmWeatherProvider;

/**
 * The "at a glance" view (root of R.layout.great_job): a title with the time or the date, or the
 * next event of the chosen calendars when events are on, and a line for the date and the weather
 * (temperature text and icon, from the weather provider, which caches for ten minutes). Its
 * settings are the pref_smartspace_* and calendar keys. The home screen shows one (Launcher).
 */
public class SmartspaceView extends LinearLayout {

    /** Receives the weather text and icon for the subtitle line. */
    public interface WeatherListener {
        void setWeather(String text, Drawable icon);
    }

    /**
     * One shared Runnable, so removeCallbacks can find and drop the copy already posted.
     */
    public final Runnable ticker = this::updateSmartspace;
    /**
     * Created on the first weather request and reused after that.
     */
    public OwmWeatherProvider weatherProvider;
    /**
     * Starts false; it decides whether the date goes on the subtitle, and only when the time has
     * taken the title.
     */
    public boolean dateVisible;
    /**
     * The last weather answer, with its icon below; both stay null until the first answer and then
     * persist through later refreshes.
     */
    public String weatherText;
    public Drawable weatherIcon;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView weatherIconView;

    public SmartspaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.smartspace_title);
        subtitleView = findViewById(R.id.smartspace_subtitle);
        weatherIconView = findViewById(R.id.smartspace_weather_icon);
        titleView.setOnClickListener(v -> openCalendar());
        subtitleView.setOnClickListener(v -> openCalendar());
    }

    /** A tap on the event or the date opens the calendar app chosen in the settings, else the default one. */
    public void openCalendar() {
        String app = App.getDataManager().getCalendarApp();
        // A null or empty package choice, or an app with no launch intent, falls back to the
        // system's calendar selector.
        Intent intent = app == null ? null : getContext().getPackageManager().getLaunchIntentForPackage(app);
        if (intent == null) intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
        try {
            getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no calendar app installed
        }
    }

    /** Shows or hides the date on the subtitle line. */
    public void setDateVisibility(boolean visible) {
        dateVisible = visible;
        showTexts();
    }

    /** Refreshes the texts from the settings and asks for the weather, and again at the next minute. */
    public void updateSmartspace() {
        // Texts are refreshed first, so they stay current even when weather is off or can't be
        // requested.
        showTexts();
        SharedPreferences prefs = App.getDataManager().prefs;
        // With weather off no request is made; showTexts already hides any weather text kept from
        // before.
        if (!prefs.getBoolean("pref_smartspace_show_weather", false)) return;
        try {
            if (weatherProvider == null) weatherProvider = new OwmWeatherProvider(getContext());
        } catch (IllegalArgumentException e) {
            return; // the hidden server address is no URL on this machine: no weather
        }
        // With auto location and the permission, the last known location; else the city typed.
        android.location.Location here = null;
        if (prefs.getBoolean("pref_weather_location_auto", false) && ContextCompat.checkSelfPermission(
                getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // The passive provider gives only a last known fix and may return null, in which case
            // the typed city is used instead.
            here = ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        String city = App.getDataManager().getWeatherLocation();
        // A location wins over the city. With neither, no request is sent and the last weather
        // text stays.
        if (here != null) {
            weatherProvider.getWeatherByLocation(new Location(here.getLatitude(), here.getLongitude()), this::setWeather);
        } else if (city != null && !city.isEmpty()) {
            weatherProvider.getWeatherByCity(city, this::setWeather);
        }
    }

    /** The provider's answer (on any thread): shown on the subtitle line with its icon. */
    public void setWeather(String text, Drawable icon) {
        // Posting moves the fields and the view updates onto the view's thread, whichever thread
        // the provider answers on.
        post(() -> {
            weatherText = text;
            weatherIcon = icon;
            showTexts();
        });
    }

    /** Shows the texts from the settings, and updates again at the next minute. */
    public void showTexts() {
        // showTexts is called from several places, so removing the pending ticker first keeps at
        // most one queued.
        removeCallbacks(ticker);
        SharedPreferences prefs = App.getDataManager().prefs;
        Date now = new Date();
        // Full weekday name, abbreviated month and day of month; the time below follows the
        // device's 12/24-hour setting.
        String date = DateFormat.format("EEEE, MMM d", now).toString();
        String time = DateFormat.getTimeFormat(getContext()).format(now);
        boolean showTime = prefs.getBoolean("pref_smartspace_show_time", false);
        boolean showDate = prefs.getBoolean("pref_smartspace_show_date", true);
        boolean showWeather = prefs.getBoolean("pref_smartspace_show_weather", false);
        // The next event of the chosen calendars takes the title; the time or date moves below it.
        String event = nextEvent();
        // Title priority: the next event, else the time when show_time is on, else the date.
        titleView.setText(event != null ? event : showTime ? time : date);
        StringBuilder subtitle = new StringBuilder();
        if (event != null) {
            subtitle.append(showTime ? time : date);
        } else if (dateVisible && showDate && showTime) {
            subtitle.append(date);
        }
        if (showWeather && weatherText != null) {
            // Two spaces separate the date or time from the weather on the same line.
            if (subtitle.length() > 0) subtitle.append("  ");
            subtitle.append(weatherText);
        }
        subtitleView.setText(subtitle);
        // An empty subtitle is removed from the layout instead of leaving a blank line.
        subtitleView.setVisibility(subtitle.length() > 0 ? VISIBLE : GONE);
        // The icon is shown only together with weather text, never on its own.
        boolean showIcon = showWeather && weatherText != null;
        weatherIconView.setImageDrawable(showIcon ? weatherIcon : null);
        weatherIconView.setVisibility(showIcon ? VISIBLE : GONE);
        int color = App.getDataManager().getSmartspaceColor();
        titleView.setTextColor(color);
        subtitleView.setTextColor(color);
        // Delays until the next whole minute: at 42.3 s past the minute, now % 60000 is 42300, so
        // the next update comes 17700 ms later.
        postDelayed(ticker, 60000 - now.getTime() % 60000);
    }

    /**
     * The next event (title and start) within a week of the calendars chosen in the settings, when
     * events are on and calendar access is granted; else null.
     */
    public String nextEvent() {
        LauncherPreferences prefs = App.getDataManager();
        Set<String> calendars = prefs.getCalendarEventValues();
        // Any of the three conditions (events switched off, no calendars chosen, or no read
        // access) gives null without a query.
        if (!prefs.isSmartspaceShowingEvents() || calendars.isEmpty() || ContextCompat.checkSelfPermission(
                getContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        long now = System.currentTimeMillis();
        Uri.Builder range = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI needs a start and an end: here, from now until one week ahead.
        ContentUris.appendId(range, now);
        ContentUris.appendId(range, now + DateUtils.WEEK_IN_MILLIS);
        List<String> args = new ArrayList<>();
        // The first argument fills BEGIN >= ?, which drops events that started earlier but still
        // run.
        args.add(String.valueOf(now));
        StringBuilder names = new StringBuilder();
        for (String name : calendars) {
            // One placeholder per chosen calendar, so for three calendars names is "?,?,?" and
            // args holds now followed by the three names.
            names.append(names.length() == 0 ? "?" : ",?");
            args.add(name);
        }
        try (Cursor cursor = getContext().getContentResolver().query(range.build(),
                new String[]{CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN},
                CalendarContract.Instances.BEGIN + " >= ? AND "
                        + CalendarContract.Instances.CALENDAR_DISPLAY_NAME + " IN (" + names + ")",
                args.toArray(new String[0]), CalendarContract.Instances.BEGIN + " ASC")) {
            // A null cursor or no rows means no upcoming event; with BEGIN ASC, the first row is
            // the earliest one.
            if (cursor == null || !cursor.moveToFirst()) return null;
            long begin = cursor.getLong(1);
            // An event today shows only its time; a later one also shows the short weekday.
            int flags = DateUtils.FORMAT_SHOW_TIME | (DateUtils.isToday(begin) ? 0
                    : DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
            return cursor.getString(0) + "  " + DateUtils.formatDateTime(getContext(), begin, flags);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the minute updates once the view leaves the window, so a detached view is not
        // refreshed.
        release();
    }

    /** Stops the minute updates. */
    public void release() {
        removeCallbacks(ticker);
    }
}
