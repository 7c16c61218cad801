package projekt.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.launcher3.Launcher;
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
        preferences = Utilities.getSharedPrefs(this);
        super.onCreate(savedInstanceState);
        if (preferences.getBoolean("pref_first_start", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
    }
}
