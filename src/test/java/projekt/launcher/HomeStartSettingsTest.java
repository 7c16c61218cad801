package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.SharedPreferences;

import com.android.launcher3.LauncherTheme;
import com.android.launcher3.LauncherThemeKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.activities.SettingsActivity;

/** Issue 15, items 4-6: the post-update reset, the theme default and the home settings, from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartSettingsTest {

    // A4: the first start after an update clears the prompts and, when asked, writes the settings'
    // defaults back; the version is kept, so a recreate resets nothing.
    @Test
    public void launcherStartResetsOnceAfterUpdate() {
        SharedPreferences prefs = App.getPreferences();
        prefs.edit().putBoolean("review_later", true).putBoolean("reset_after_restart", true)
                .putString("pref_launcher_theme", "dark_theme").putBoolean("wallpaper_dimmer_toggle", true).commit();
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup();
        assertFalse(prefs.contains("review_later"));
        assertFalse(prefs.getBoolean("reset_after_restart", true));
        assertEquals("transparent_theme", prefs.getString("pref_launcher_theme", null));
        assertFalse(prefs.getBoolean("wallpaper_dimmer_toggle", true));
        assertEquals(1, prefs.getInt("stored_version", -1));

        prefs.edit().putBoolean("review_later", true).putBoolean("reset_after_restart", true)
                .putString("pref_launcher_theme", "dark_theme").commit();
        home.recreate();
        assertEquals("dark_theme", prefs.getString("pref_launcher_theme", null));
        assertEquals(true, prefs.getBoolean("review_later", false));
    }

    // A5: opening Colours keeps the theme the launcher uses by default (transparent).
    @Test
    public void openingColoursKeepsDefaultTheme() {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        Intent colours = new Intent().putExtra("launch_color_fragment", true);
        Robolectric.buildActivity(SettingsActivity.class, colours).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("transparent_theme", App.getPreferences().getString("pref_launcher_theme", null));
        assertEquals(LauncherTheme.TRANSPARENT, LauncherThemeKt.getLauncherTheme(App.getAppContext()));
    }
}
