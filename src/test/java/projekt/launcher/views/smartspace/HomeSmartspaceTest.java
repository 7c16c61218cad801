/*
 * Robolectric tests of the home-screen smartspace in ProjektLauncher. The nested Calendar provider
 * serves event rows from an in-memory SQLite table under the com.android.calendar authority, so
 * the launcher's calendar query runs its selection and order on real data. The first test stores
 * the weather and event preferences, starts a launcher, waits for weather from a
 * LocalWeatherServer and checks the text and placement, then builds a new launcher with the dock
 * preference set. The second test taps the smartspace title through dispatched touch events and
 * checks which calendar activity starts, before and after a calendar app is chosen.
 */
package projekt.launcher.views.smartspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.utils.weather.LocalWeatherServer;

/** A2/B8: the home screen's smartspace: weather from the local server, next event of the chosen calendars, top or dock. */
@RunWith(RobolectricTestRunner.class)
public class HomeSmartspaceTest {

    /** The device calendar's event instances, in a table the query's selection runs on. */
    public static class Calendar extends ContentProvider {
        /**
         * The in-memory database made in onCreate; it lives as long as the provider does.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) makes a database with no file behind it.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE instances (title TEXT, begin INTEGER, calendar_displayName TEXT)");
            // Times are relative to now: one event an hour ago, Dentist in 30 minutes on Home,
            // then Standup and Review at 60 and 120 minutes on Work. With only Work chosen, the
            // test expects Standup, because Dentist is sooner but on Home and Earlier has passed.
            long now = System.currentTimeMillis();
            add("Earlier", now - 3600000, "Work");
            add("Dentist", now + 1800000, "Home");
            add("Standup", now + 3600000, "Work");
            add("Review", now + 7200000, "Work");
            return true;
        }

        private void add(String title, long begin, String calendar) {
            db.execSQL("INSERT INTO instances VALUES (?, ?, ?)", new Object[]{title, begin, calendar});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Passes the launcher's projection, selection, arguments and order straight to SQLite;
            // the Uri is not read, so every query runs on the instances table.
            return db.query("instances", projection, selection, args, null, null, order);
        }

        /**
         * The provider is read-only: these operations store nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void showsNextEventAndWeatherAtTopOrInDock() throws Exception {
        // A local weather server on a free port.
        LocalWeatherServer server = LocalWeatherServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Utilities.getDevicePrefs(app).edit().putString("weather_server_url", server.url()).commit();
        Utilities.getSharedPrefs(app).edit().putBoolean("pref_smartspace_show_weather", true)
                .putString("pref_weather_owm_location", "London").putString("pref_temperature_unit", "use_celsius")
                .putBoolean("pref_smartspace_show_events", true)
                .putStringSet("pref_calendar_events_values", new HashSet<>(Arrays.asList("Work"))).commit();
        // Grants READ_CALENDAR so that the launcher's calendar query is permitted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Registers the provider under com.android.calendar, the authority of the device
        // calendar's content URIs.
        Robolectric.buildContentProvider(Calendar.class).create("com.android.calendar");

        Launcher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        SmartspaceView smartspace = launcher.smartspace;
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms for up to 10 s, idling the main looper each time so that work posted
        // to it, such as the weather result, runs.
        while (smartspace.weatherText == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        // With the dock preference unset, the smartspace sits in the drag layer at the top.
        assertSame(launcher.dragLayer, smartspace.getParent());
        // The title starts with the event name and two spaces. The subtitle ends with two spaces
        // and the temperature, 15°C for London from the local server.
        assertTrue(smartspace.titleView.getText().toString().startsWith("Standup  "));
        assertTrue(smartspace.subtitleView.getText().toString().endsWith("  15°C"));

        // The dock setting is checked on a newly built launcher, so a second one is made.
        Utilities.getSharedPrefs(app).edit().putBoolean("pref_show_smartspace_in_dock", true).commit();
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        assertSame(launcher.hotseat, launcher.smartspace.getParent());
        // In the dock, the hotseat search bar is hidden while the smartspace sits in the hotseat.
        assertEquals(android.view.View.GONE, launcher.findViewById(com.android.launcher3.R.id.hotseat_qsb).getVisibility());
    }

    // Issue 25.6: a tap on the home smartspace's date opens the default calendar, and after HOME the
    // calendar app chosen on the smartspace screen.
    @Test
    public void tapOpensTheChosenCalendarApp() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName calendar = new ComponentName("com.example.cal", "com.example.cal.Main");
        // Adds a com.example.cal activity with a MAIN and LAUNCHER filter, so the chosen package
        // resolves to a launchable activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calendar);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calendar, main);
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup();
        // With no app chosen, the tap starts an intent whose selector has CATEGORY_APP_CALENDAR.
        tap(home.get(), home.get().smartspace.titleView);
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertTrue(opened.getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR));

        // Stopping the launcher, storing the choice, then delivering ACTION_MAIN and resuming
        // brings the launcher back with the preference already stored.
        home.pause().stop();
        Utilities.getSharedPrefs(app).edit().putString("pref_calendar_app", "com.example.cal").commit();
        home.newIntent(new Intent(Intent.ACTION_MAIN)).restart().resume();
        tap(home.get(), home.get().smartspace.titleView);
        // Now the tap opens com.example.cal's activity by its component.
        assertEquals(calendar, shadowOf(home.get()).getNextStartedActivity().getComponent());
    }

    /**
     * Taps through the activity's touch dispatch rather than performClick, so the launcher's own
     * touch handling decides which view gets the tap.
     */
    private static void tap(Launcher launcher, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates: left plus width/2, top plus height/2.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a short tap; idling runs the click that
        // the view posts on the up event.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
