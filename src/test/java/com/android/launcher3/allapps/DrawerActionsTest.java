/*
 * Robolectric tests that drive two drawer flows end to end. The first runs a gesture action string
 * through GestureUtils.launchAction on a started ProjektLauncher, then feeds the intent it started
 * to a newly built SettingsActivity. The second hosts the drawer tabs screen with ScreenHost,
 * looks up its action bar views by id, and reads the app selector's result back through
 * Utilities.getTabs. The main looper is idled after each step that posts work, so fragments and
 * dialogs exist before they are checked.
 */
package com.android.launcher3.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.android.launcher3.AppSelectionFragment;
import com.android.launcher3.DrawerTabsFragment;
import com.android.launcher3.GestureUtils;
import com.android.launcher3.IconographyFragment;
import com.android.launcher3.R;
import com.android.launcher3.ScreenHost;
import com.android.launcher3.TestApps;
import com.android.launcher3.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.providers.DrawerFolderInfo;

@RunWith(RobolectricTestRunner.class)
public class DrawerActionsTest {
    /**
     * The Robolectric application, used to reach the package manager and LauncherApps shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Job 3: show_iconpack opens Settings on the Iconography screen with its icon pack choice open.
    @Test
    public void showIconpackOpensIconPackChoice() {
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // The call must return true. The launcher's shadow captures the intent it starts instead
        // of running it, so the next lines replay that intent by hand.
        assertTrue(GestureUtils.launchAction(launcher, "show_iconpack", null, true, null, false));
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        // Building SettingsActivity with the captured intent lets its extras choose the screen;
        // without the idle below, the fragment transaction and the dialog would still be pending.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getVisibleFragment() instanceof IconographyFragment);
        // The latest dialog Robolectric recorded is taken as the icon pack choice, and a non-null
        // first list item shows the list has at least one entry.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertTrue(choice.getListView().getAdapter().getItem(0) != null);
    }

    // Job 4: the search button sits apart from the back arrow, each with an image; in the app
    // selection the confirm button shows and hands the chosen apps to the tab.
    @Test
    public void actionBarButtonsShowAndConfirmSelection() {
        ComponentName main = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        // The activity is registered with both the package manager and the LauncherApps shadow for
        // the current user, so the app selector can list it.
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.info(app, activity));
        DrawerTabsFragment tabs = ScreenHost.show(new DrawerTabsFragment());
        SettingsActivity settings = (SettingsActivity) tabs.requireActivity();
        View bar = settings.getSupportActionBar().getCustomView();
        ImageView back = bar.findViewById(R.id.navigation_back);
        ImageView search = bar.findViewById(R.id.navigation_back_alt);
        // Different parents show the search button sits in its own container, apart from the back
        // arrow.
        assertNotEquals(back.getParent(), search.getParent());
        assertNotNull(search.getDrawable());
        assertEquals(View.VISIBLE, search.getVisibility());

        DrawerFolderInfo tab = new DrawerFolderInfo();
        tab.title = "Work";
        DrawerTabsFragment.showAppSelector(tabs, tab);
        ShadowLooper.idleMainLooper();
        assertTrue(settings.getVisibleFragment() instanceof AppSelectionFragment);
        // While the app selection shows, the confirm action is the view with id navigation_search,
        // whereas navigation_back_alt served as search above.
        ImageView confirm = bar.findViewById(R.id.navigation_search);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertNotNull(confirm.getDrawable());
        ((AppSelectionFragment) settings.getVisibleFragment()).selectedPackages.add("com.example.alpha");
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        // The component is stored in the short form where the package prefix of the class becomes
        // a dot, the same form ComponentName.flattenToShortString gives; the new tab is the first
        // tab and the app is its first entry.
        assertEquals("com.example.alpha/.Main", Utilities.getTabs().get(0).contents.get(0).componentName);
    }
}
