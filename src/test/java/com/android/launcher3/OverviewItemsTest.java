/*
 * Follows overview items from settings to the launcher. The settings search finds the editor's
 * screen, and the editor's RecyclerView is laid out by hand so a row can be clicked. A stored set
 * then drives the launcher's overview bar, whose buttons are checked for order and actions.
 * Entries are stored as name:position with an optional :off suffix. The second test follows the
 * default bar's Edit page button into a new SettingsActivity built from the recorded intent.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.quickstep.views.LauncherRecentsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.layout.InterfaceFragment;

@RunWith(RobolectricTestRunner.class)
public class OverviewItemsTest {

    // B7/A2: the pages screen's row (found by search) opens the editor; an unticked row is saved
    // and left out; the overview shows the stored items in order and each button runs its action.
    @Test
    public void editorRowTickAndOverviewButtons() {
        Launcher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ProjektLauncher.pendingFragmentLoad = true;
        settings.findViewById(R.id.navigation_back_alt).performClick();
        ShadowLooper.idleMainLooper();
        SettingsSearchFragment search = (SettingsSearchFragment) settings.getVisibleFragment();
        search.onQueryTextChange("Overview items");
        // Exactly one match, mapped to InterfaceFragment, so the query points only at the pages
        // screen.
        assertEquals(List.of(InterfaceFragment.class), new ArrayList<>(search.adapter.entries.values()));

        SettingsActivity.showFragment(settings, new InterfaceFragment(), false);
        ShadowLooper.idleMainLooper();
        ((PreferenceFragmentCompat) settings.getVisibleFragment()).findPreference("overview_items_fragment").performClick();
        ShadowLooper.idleMainLooper();
        OverviewItemsFragment editor = (OverviewItemsFragment) settings.getVisibleFragment();
        RecyclerView list = editor.recyclerView;
        // Measuring and laying out at 1000 by 1000 pixels makes the RecyclerView create its rows,
        // so getChildAt can return them.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(exactly, exactly);
        list.layout(0, 0, 1000, 1000);
        // The third row; one click toggles it and writes the :off form straight to storage.
        list.getChildAt(2).performClick(); // iconpack, a row the user may untick
        assertTrue(App.getDataManager().prefs.getStringSet("key_overview_items", null).contains("iconpack:2:off"));

        App.getDataManager().prefs.edit().putStringSet("key_overview_items",
                Set.of("settings:1", "default_page:0", "lock_screen:2:off", "wallpaper:3")).commit();
        // Starting on page 1 lets the default page button be seen moving to page 0.
        launcher.workspace.currentPage = 1;
        launcher.stateManager.goToState(LauncherState.OVERVIEW, false);
        LinearLayout bar = ((LauncherRecentsView) launcher.getOverviewPanel()).itemBar;
        List<String> shown = new ArrayList<>();
        // Collects the button labels in bar order.
        for (int i = 0; i < bar.getChildCount(); i++) shown.add(((Button) bar.getChildAt(i)).getText().toString());
        // The expected order follows indices 0, 1 and 3; lock_screen at 2 is off and left out.
        assertEquals(List.of(launcher.getString(R.string.overview_default_page),
                launcher.getString(R.string.overview_settings), launcher.getString(R.string.overview_wallpaper)), shown);

        // The default page button leaves the overview and jumps to page 0.
        bar.getChildAt(0).performClick();
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        assertEquals(0, launcher.workspace.currentPage);
        bar.getChildAt(1).performClick();
        // The settings button's action shows up as a started-activity intent on the launcher's
        // shadow.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    // The default overview's Edit page button opens the Pages settings screen.
    @Test
    public void editPageButtonOpensThePagesScreen() {
        Launcher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        launcher.stateManager.goToState(LauncherState.OVERVIEW, false);
        // In the default bar, the button at index 3 must be Edit page.
        Button editPage = (Button) ((LauncherRecentsView) launcher.getOverviewPanel()).itemBar.getChildAt(3);
        assertEquals(launcher.getString(R.string.overview_edit_page), editPage.getText().toString());
        editPage.performClick();
        // The intent the launcher started is fed into a new SettingsActivity so the screen it
        // opens can be checked.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.getVisibleFragment() instanceof InterfaceFragment);
    }
}
