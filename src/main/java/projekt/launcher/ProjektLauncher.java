/*
 * Sets up the home activity around its shared preferences. onCreate reads them, starts the intro
 * on first start, queues the settings defaults when a reset was requested, and runs the update
 * handling in App when the stored version differs from the built one. settingsDefaults finds the
 * default of every settings row by reading each XML in SETTINGS_XML into a scratch preferences
 * file.
 */
package projekt.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.android.launcher3.ColorKeys;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;

import java.util.HashMap;
import java.util.Map;

import projekt.launcher.activities.IntroActivity;

/** The HOME activity. On the first start it opens the intro. */
public class ProjektLauncher extends Launcher {
    /** True while the settings screen is open. */
    public static boolean settingsOpen;
    /** True until the settings search has loaded every settings screen once. */
    public static boolean pendingFragmentLoad = true;

    /** Preference keys hidden from the settings (and their search) on this device. */
    public final Map<String, Object> hiddenPreferences = new HashMap<>();
    /** Default values that App.resetIfUpdated writes back after an update when asked to. */
    public final Map<String, Object> options = new HashMap<>();
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set during the parent's setup.
        preferences = Utilities.getSharedPrefs(this);
        super.onCreate(savedInstanceState);
        // The key defaults to true, so the intro also opens when it has never been written.
        if (preferences.getBoolean("pref_first_start", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        // Registered now: after an update the one-time prompts are cleared and, when asked for,
        // the settings go back to their defaults.
        if (preferences.getBoolean("reset_after_restart", false)) {
            options.putAll(settingsDefaults());
        }
        // Only the first create after an update (a requested reset clears the stored version): a
        // recreate for a Settings change sends no RELOAD, which would throw Settings to its root.
        if (App.getInstance().storedVersion != Integer.parseInt(ColorKeys.versionCode)) {
            App.resetIfUpdated();
        }
    }

    /** The settings screens' rows with a default, as their XML gives it (key to default value). */
    public Map<String, ?> settingsDefaults() {
        SharedPreferences defaults = getSharedPreferences("settings_defaults", MODE_PRIVATE);
        // commit writes synchronously, so the file is empty before the defaults are read in.
        // setDefaultValues only fills keys that are not yet set, and readAgain true makes it read
        // each XML even if that XML was applied before. A key found in two XML files keeps the
        // default from the earlier one in SETTINGS_XML.
        defaults.edit().clear().commit();
        for (int xml : SETTINGS_XML) {
            PreferenceManager.setDefaultValues(this, "settings_defaults", MODE_PRIVATE, xml, true);
        }
        return defaults.getAll();
    }

    public static final int[] SETTINGS_XML = {R.xml.gesture_preferences, R.xml.prefs_dock,
            R.xml.preferences_gestures, R.xml.projekt_pages_preferences, R.xml.widgets_preferences,
            R.xml.integration_preferences, R.xml.preferences_smartspace, R.xml.pref_icon_text,
            R.xml.dock_icon_text_prefs, R.xml.folder_icon_prefs, R.xml.icon_text_color_prefs,
            R.xml.iconography_prefs, R.xml.prefs_drawer, R.xml.prefs_drawer_tabs,
            R.xml.desktop_preferences, R.xml.animations_preferences, R.xml.misc_preferences};
}
