/*
 * Walks the pages reached through the Widgets and Pages tabs, then settings search over rows
 * outside any category, including a paid-only page whose result must not open. Every test starts
 * from a launcher plus a freshly built Settings activity. The tap and search helpers run pending
 * main-thread work after each action, so page changes have landed before the visible page is
 * checked. The search helper also lays out the result list so its rows can be clicked.
 */
package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.DebuggingFragment;
import com.android.launcher3.R;
import com.android.launcher3.SettingsSearchFragment;
import com.android.launcher3.SmartspaceSettingsFragment;
import com.android.launcher3.TypographyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.fragments.behaviour.GesturesFragment;
import projekt.launcher.fragments.layout.InterfaceFragment;

/** B2, B8, B6: the smartspace row, search over rows outside categories (locked screens stay locked), the pages screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Rebuilt before each test, so no page or search state carries over between tests.
     */
    private SettingsActivity activity;

    @Before
    public void openSettings() {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        activity = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only works while a preference page is visible, and the key must exist there or
     * findPreference returns null and the click throws.
     */
    private void tap(String key) {
        ((PreferenceFragmentCompat) activity.getVisibleFragment()).findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call opens search again from whatever page is showing, types the query and lays out the
     * results, ready for a row to be clicked.
     */
    private SettingsSearchFragment search(String query) {
        activity.findViewById(R.id.navigation_back_alt).performClick();
        ShadowLooper.idleMainLooper();
        SettingsSearchFragment search = (SettingsSearchFragment) activity.getVisibleFragment();
        search.onQueryTextChange(query);
        // Exact 1000 by 1000 specs give the list a size so the adapter binds its rows as children.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        search.resultList.measure(exactly, exactly);
        search.resultList.layout(0, 0, 1000, 1000);
        return search;
    }

    @Test
    public void widgetsRowOpensSmartspaceAndPagesDropRecents() {
        tap("tab_widgets");
        tap("smartspace_fragment");
        assertTrue(activity.getVisibleFragment() instanceof SmartspaceSettingsFragment);
        assertEquals(activity.getString(R.string.smartspace_title), activity.titleView.getText().toString());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back from the smartspace page lands on the Widgets page, so the title must switch back
        // too.
        assertEquals(activity.getString(R.string.category_widgets), activity.titleView.getText().toString());

        // The recents service isn't connected: the pages screen shows no Recents row.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        tap("tab_pages");
        assertTrue(activity.getVisibleFragment() instanceof InterfaceFragment);
        assertNull(((PreferenceFragmentCompat) activity.getVisibleFragment()).findPreference("recents_fragment"));
    }

    @Test
    public void searchFindsRowsOutsideCategoriesAndLockedScreensStayLocked() {
        ProjektLauncher.pendingFragmentLoad = true;
        SettingsSearchFragment search = search("reset icon cache");
        // Only the first entry is inspected, so for these queries just the top result's page has
        // to match.
        assertEquals(DebuggingFragment.class, search.adapter.entries.values().iterator().next());
        search.onQueryTextChange("show weather");
        assertEquals(SmartspaceSettingsFragment.class, search.adapter.entries.values().iterator().next());

        // "double tap" matches two rows, and the first laid-out row opens the gestures page.
        search.onQueryTextChange("double tap");
        assertEquals(2, search.adapter.entries.size());
        // The new query replaced the rows, so the list is measured and laid out again before its
        // first child is clicked.
        search.resultList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        search.resultList.layout(0, 0, 1000, 1000);
        search.resultList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getVisibleFragment() instanceof GesturesFragment);

        // The plus-only Typography screen: found, but an unpaid user's tap opens nothing.
        search = search(activity.getString(R.string.font_preview_title));
        assertEquals(TypographyFragment.class, search.adapter.entries.values().iterator().next());
        search.resultList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Search is still the visible page after the tap, which is how a locked page staying
        // closed for an unpaid user shows up.
        assertTrue(activity.getVisibleFragment() instanceof SettingsSearchFragment);
    }
}
