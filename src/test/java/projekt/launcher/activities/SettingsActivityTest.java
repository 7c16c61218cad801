/*
 * Exercises navigation in the settings activity. It covers the root page and its title, opening a
 * tab and returning with back, staying on the Grid page after a change, and launch extras that
 * jump straight to a page. It also covers search that finds a row by title and opens its page, and
 * opening every page class the activity lists. Each test first builds a launcher, then opens
 * Settings through a helper that runs pending main-thread work. That way fragment transactions
 * have committed before the visible fragment or title is read. Rows are looked up by preference
 * key on whichever PreferenceFragmentCompat is visible.
 */
package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.AnimationsFragment;
import com.android.launcher3.ColorSettingsFragment;
import com.android.launcher3.GridFragment;
import com.android.launcher3.LauncherSettingsFragment;
import com.android.launcher3.R;
import com.android.launcher3.SettingsSearchFragment;
import com.android.launcher3.WidgetsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.ProjektLauncher;

/** B1, B2, B9: the settings home, its tabs and extras, settings search, and every page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void startLauncher() {
        // Settings opens only once a launcher holding a device profile exists.
        Robolectric.buildActivity(ProjektLauncher.class).setup();
    }

    /**
     * Page changes are posted to the main thread, so idling the looper after setup is what makes
     * getVisibleFragment return the opened page.
     */
    private static SettingsActivity open(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Casts the visible page, so it only works while a preference page rather than search is
     * shown; an unknown key gives null.
     */
    private static Preference row(SettingsActivity activity, String key) {
        return ((PreferenceFragmentCompat) activity.getVisibleFragment()).findPreference(key);
    }

    @Test
    public void rootTabOpensItsPageWithTitleAndBackReturns() {
        SettingsActivity activity = open(new Intent());
        assertTrue(activity.getVisibleFragment() instanceof LauncherSettingsFragment);
        assertEquals(activity.getString(R.string.settings_title), activity.titleView.getText().toString());
        // Unlicensed: the row offers the purchase, not the "already got" state.
        assertEquals(activity.getString(R.string.title_already_get_project_sixty),
                row(activity, "get_plus").getSummary().toString());

        // Clicking the tab row replaces the visible page; the looper idle that follows lets the
        // change land before it is checked.
        row(activity, "tab_grid").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getVisibleFragment() instanceof GridFragment);
        assertEquals(activity.getString(R.string.category_grid), activity.titleView.getText().toString());

        // Back must restore both the root page and the root title, so both are checked again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getVisibleFragment() instanceof LauncherSettingsFragment);
        assertEquals(activity.getString(R.string.settings_title), activity.titleView.getText().toString());
    }

    // Issue 24.1: a Grid change recreates the running launcher; Settings stays on the Grid page.
    @Test
    public void changeThatReloadsTheHomeKeepsTheScreen() {
        SettingsActivity activity = open(new Intent());
        row(activity, "tab_grid").performClick();
        ShadowLooper.idleMainLooper();
        androidx.preference.SeekBarPreference rows = (androidx.preference.SeekBarPreference) row(activity, "pref_workspace_rows");
        // Mirrors how a preference applies a user change: the value is set only if the change
        // listener accepts it, and the listener is where the change takes effect on the home
        // screen.
        if (rows.callChangeListener(3)) rows.setValue(3);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getVisibleFragment() instanceof GridFragment);
    }

    @Test
    public void extrasOpenColorsAndWidgets() {
        // Each extra builds a fresh Settings activity that starts on the named page instead of the
        // root page.
        assertTrue(open(new Intent().putExtra("launch_color_fragment", true)).getVisibleFragment()
                instanceof ColorSettingsFragment);
        assertTrue(open(new Intent().putExtra("launch_widgets_fragment", true)).getVisibleFragment()
                instanceof WidgetsFragment);
    }

    @Test
    public void searchFindsPreferenceByTitleAndOpensItsPage() {
        SettingsActivity activity = open(new Intent());
        ProjektLauncher.pendingFragmentLoad = true;
        // The action bar's alternate navigation button opens the search page.
        activity.findViewById(R.id.navigation_back_alt).performClick();
        ShadowLooper.idleMainLooper();
        SettingsSearchFragment search = (SettingsSearchFragment) activity.getVisibleFragment();

        // The query matches exactly one row, and entries maps each result to the page class it
        // opens, here AnimationsFragment.
        search.onQueryTextChange("return to HOME");
        assertEquals(1, search.adapter.entries.size());
        assertEquals(AnimationsFragment.class, search.adapter.entries.values().iterator().next());

        // Result rows only become child views after a measure and layout, so the list is given an
        // exact 1000 by 1000 size before its first row is tapped.
        int exactly = android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY);
        search.resultList.measure(exactly, exactly);
        search.resultList.layout(0, 0, 1000, 1000);
        search.resultList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getVisibleFragment() instanceof AnimationsFragment);
    }

    @Test
    public void everyScreenOpens() throws Exception {
        SettingsActivity activity = open(new Intent());
        // newInstance needs a public no-argument constructor on every listed page class, and the
        // exact class is compared, so a different page shown in its place fails the test.
        for (Class<?> type : SettingsActivity.fragmentClasses) {
            SettingsActivity.showFragmentDefault(activity, (Fragment) type.newInstance());
            ShadowLooper.idleMainLooper();
            assertEquals(type, activity.getVisibleFragment().getClass());
        }
    }
}
