/*
 * Binds settings rows by hand and moves the settings activity between screens. The bind helper
 * inflates a preference's row layout and widget layout, wraps them in a PreferenceViewHolder and
 * calls onBindViewHolder, so a row's views can be read without the list. The first test uses it
 * for the dock slider, the grid preview text and the badging row, then checks titles when entering
 * a sub-screen and going back. The second waits for the label screen's app load, then checks the
 * preview header's size and picture and that a tap changes the app it shows.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.GridPreviewPreference;
import projekt.launcher.views.SeekbarPreference;

/** B10, B4, B5: slider, button and grid preview rows, multiple-lines switches, sub-screen titles, the label preview. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {

    private static PreferenceViewHolder bind(Preference pref) {
        // A separate parent gives the inflater layout params without attaching the row to it.
        ViewGroup parent = new LinearLayout(pref.getContext());
        View row = LayoutInflater.from(pref.getContext()).inflate(pref.getLayoutResource(), parent, false);
        ViewGroup frame = row.findViewById(android.R.id.widget_frame);
        // Rows with no widget frame or no widget layout skip this step; otherwise the widget views
        // go inside the frame.
        if (frame != null && pref.getWidgetLayoutResource() != 0) {
            LayoutInflater.from(pref.getContext()).inflate(pref.getWidgetLayoutResource(), frame);
        }
        // createInstanceForTests builds the holder around the inflated row.
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(row);
        pref.onBindViewHolder(holder);
        return holder;
    }

    @Test
    public void rowsShowStoredValuesButtonGridAndSwitches() {
        App.getDataManager().prefs.edit().putInt("dock_height", 80).putInt("pref_drawer_columns", 6).commit();
        DockPreferencesFragment dock = ScreenHost.show(new DockPreferencesFragment());
        SeekbarPreference height = dock.findPreference("dock_height");
        // Each bind reads the current value again, so it shows 80 here and 60 after setValue.
        assertEquals(80, ((SeekBar) bind(height).findViewById(androidx.preference.R.id.seekbar)).getProgress());
        height.setValue(60);
        assertEquals(60, ((SeekBar) bind(height).findViewById(androidx.preference.R.id.seekbar)).getProgress());

        // The cast holds because ScreenHost's screen lives in a SettingsActivity, which is reused
        // to switch screens.
        SettingsActivity activity = (SettingsActivity) dock.requireActivity();
        SettingsActivity.showFragment(activity, new GridFragment(), false);
        ShadowLooper.idleMainLooper();
        GridPreviewPreference grid = ((GridFragment) activity.getVisibleFragment()).findPreference("grid_preview");
        // The preview is text with one line per grid row.
        String[] lines = ((TextView) bind(grid).findViewById(R.id.grid_preview)).getText().toString().split("\n");
        assertEquals(App.getDataManager().getInvariantDeviceProfile().numRows, lines.length);
        // With 6 drawer columns stored, each line holds three characters per column, 18 in all.
        assertEquals(6 * 3, lines[0].length());

        SettingsActivity.showFragment(activity, new IconographyFragment(), false);
        ShadowLooper.idleMainLooper();
        IconographyFragment iconography = (IconographyFragment) activity.getVisibleFragment();
        ViewGroup frame = (ViewGroup) bind(iconography.findPreference("pref_icon_badging")).findViewById(android.R.id.widget_frame);
        // The badging row's widget frame holds a Button in place of a switch.
        assertTrue(frame.getChildAt(0) instanceof Button);

        // A sub-screen shows its own title and its multiple-lines row is a switch; back shows Iconography's.
        iconography.findPreference("folder_iconography").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.title_folder_iconography), activity.titleView.getText().toString());
        assertTrue(((FolderIconSettingsFragment) activity.getVisibleFragment())
                .findPreference("pref_enable_icon_multiple_lines_folder") instanceof SwitchPreference);
        // Back pops the sub-screen, and the title returns to the parent's.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.category_iconography), activity.titleView.getText().toString());
    }

    @Test
    public void labelPreviewIsSizedAndKeepsPicturesAndTapsAfterASettingChanges() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Five apps, so appItems can reach the size of 5 that the loop waits for.
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c", "com.example.d", "com.example.e"}) {
            shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.app(context, pkg));
        }
        App.getDataManager().prefs.edit().putBoolean("pref_enable_custom_workspace_icon_text_color", true).commit();
        IconTextSettingsFragment fragment = ScreenHost.show(new IconTextSettingsFragment());
        for (int i = 0; i < 100 && fragment.appItems.size() < 5; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        LinearLayout icons = fragment.getView().findViewById(R.id.iconContainer);
        // The header is the parent view of the icon row.
        View header = (View) icons.getParent();
        int iconSize = ((BubbleTextView) icons.getChildAt(0)).baseIconSize;
        // The header must be at least 1.5 icon sizes tall; for a 48-pixel icon that means 72 or
        // more.
        assertTrue(header.getLayoutParams().height >= 1.5 * iconSize);
        assertTrue(icons.getChildAt(0).getLayoutParams().width >= iconSize);
        // The refresh image must have a drawable set.
        assertNotNull(((ImageView) header.findViewById(R.id.refresh_image)).getDrawable());

        App.getDataManager().prefs.edit().putInt("pref_custom_workspace_icon_size", 90).commit();
        ShadowLooper.idleMainLooper();
        // After the stored size changes, the first child is fetched again rather than reusing an
        // earlier reference.
        BubbleTextView first = (BubbleTextView) icons.getChildAt(0);
        // Index 1 of getCompoundDrawables is the top drawable, so the icon picture above the label
        // must still be present.
        assertNotNull(first.getCompoundDrawables()[1]);
        Object shown = first.getTag();
        // Taps up to 20 times, draining after each, until the first icon's tag is a different
        // object from the one first shown; the comparison is by identity.
        for (int i = 0; i < 20 && icons.getChildAt(0).getTag() == shown; i++) {
            icons.getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(icons.getChildAt(0).getTag() != shown);
    }
}
