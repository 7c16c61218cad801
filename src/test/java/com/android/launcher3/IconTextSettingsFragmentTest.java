/*
 * Drives the workspace label settings screen inside a real SettingsActivity under Robolectric.
 * Apps are registered with the shadowed LauncherApps and preferences are seeded through
 * App.getDataManager().prefs. The fragment is then attached with commitNow, and the test polls
 * until its app load fills appItems. Assertions read the preview row under R.id.iconContainer, the
 * slider bound in the list, and the stored values after clicks. The second test repeats the setup
 * for the folder screen and shows that the loaded list reaches the fragment only when the main
 * looper is drained.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;

/** B5: the workspace label screen stores a switch, previews four apps and seeds its size slider right. */
@RunWith(RobolectricTestRunner.class)
public class IconTextSettingsFragmentTest {


    @Test
    public void switchStoredPreviewShowsFourAppsSliderSeeded() throws Exception {
        // Five packages are registered but the preview is expected to hold four children, so the
        // row shows fewer icons than were loaded.
        Application context = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c", "com.example.d", "com.example.e"}) {
            shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.app(context, pkg));
        }
        // commit rather than apply writes synchronously, so the fragment sees the switch on and
        // size 85 when it first binds.
        App.getDataManager().prefs.edit().putBoolean("pref_enable_custom_workspace_icon_text_color", true)
                .putInt("pref_custom_workspace_icon_size", 85).commit();
        // Creates the shared AppGlobals instance for this context before any activity or screen is
        // built.
        AppGlobals.getInstance(context);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        IconTextSettingsFragment fragment = new IconTextSettingsFragment();
        // commitNow attaches the fragment and builds its view before the loop, so
        // fragment.getView() is non-null from here on.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, IconTextSettingsFragment.class.getName()).commitNow();
        // Each pass sleeps 10 ms and then drains the main looper so that posted results land. The
        // loop gives up after 100 passes, about one second, if fewer than five items arrived.
        for (int i = 0; i < 100 && fragment.appItems.size() < 5; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more drain lets work posted after the last item joined run before the row is
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((LinearLayout) fragment.getView().findViewById(R.id.iconContainer)).getChildCount());

        // The list is a RecyclerView, so the slider row may not be bound until it is scrolled into
        // view; scrolling and draining binds it before the seekbar lookup.
        fragment.scrollToPreference("pref_custom_workspace_icon_size");
        ShadowLooper.idleMainLooper();
        SeekBar seekBar = fragment.getListView().findViewById(androidx.preference.R.id.seekbar);
        // 85 is the seeded pref_custom_workspace_icon_size, so the slider took its value from
        // storage.
        assertEquals(85, seekBar.getProgress());

        // Turning the custom-label switch off is stored and disables the label switch under it.
        fragment.findPreference("pref_enable_custom_workspace_icon_text_color").performClick();
        // The default of true means this passes only if false was actually stored.
        assertFalse(App.getDataManager().prefs.getBoolean("pref_enable_custom_workspace_icon_text_color", true));
        assertFalse(fragment.findPreference("pref_enable_workspace_icon_text").isEnabled());

        // Turning it back on leaves a plus-locked row locked while unpaid; a tap stores nothing.
        fragment.findPreference("pref_enable_custom_workspace_icon_text_color").performClick();
        // The master switch is back on here, so the disabled state checked below does not come
        // from the master switch.
        androidx.preference.Preference lines = fragment.findPreference("pref_enable_icon_multiple_lines_workspace");
        lines.performClick();
        assertFalse(lines.isEnabled());
        // With a default of false, this passes whether the key is absent or false; either way the
        // tap did not turn it on.
        assertFalse(App.getDataManager().prefs.getBoolean("pref_enable_icon_multiple_lines_workspace", false));
    }

    // With custom folder tweaks on and no launcher running, the folder label screen still
    // previews four apps; the loaded apps join the list on the main thread only.
    @Test
    public void folderPreviewWithoutLauncher() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c", "com.example.d"}) {
            shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.app(context, pkg));
        }
        // Only four apps here, which is exactly the number the preview shows.
        App.getDataManager().prefs.edit().putBoolean("pref_enable_custom_folder_tweaks", true).commit();
        AppGlobals.getInstance(context);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        FolderIconSettingsFragment fragment = new FolderIconSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, FolderIconSettingsFragment.class.getName()).commitNow();
        // Half a second without draining the main looper gives the load time to finish while its
        // results stay queued, which is why appItems is still empty.
        Thread.sleep(500);
        assertTrue(fragment.appItems.isEmpty());
        LinearLayout icons = fragment.getView().findViewById(R.id.iconContainer);
        // This polls the view's child count rather than appItems, up to 100 passes of 10 ms with a
        // drain each.
        for (int i = 0; i < 100 && icons.getChildCount() < 4; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, icons.getChildCount());
    }
}
