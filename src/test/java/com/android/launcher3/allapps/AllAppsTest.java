/*
 * Exercises the app drawer of a real ProjektLauncher built by Robolectric. Each test installs apps
 * through install and writes preferences with commit, so they are stored before the launcher reads
 * them. It then opens the drawer by action, HOME or swipe, and checks views, started intents or
 * drawn pixels. packages reads the app icons of a grid in order and skips folders. swipeUp plays a
 * fixed upward gesture and idles the main looper so the state change finishes.
 */
package com.android.launcher3.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfoItem;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.GestureUtils;
import com.android.launcher3.LauncherState;
import com.android.launcher3.TestApps;
import com.android.launcher3.folder.FolderIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.ActionHandlerActivity;
import projekt.launcher.views.CustomScrimView;

@RunWith(RobolectricTestRunner.class)
public class AllAppsTest {
    /**
     * The test application, used for the package manager and the system services the shadows fake.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Job 1: the drawer shows the stored tabs and folders in the stored columns with the drawer label
    // colour; a folder opens its apps, Back closes the folder then the drawer, a tap starts the app.
    @Test
    public void drawerShowsTabsAndFoldersAndClosesOnBack() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.gamma", "Gamma");
        // Stores one tab, Work, holding beta and one folder, Tools, holding gamma that belongs to
        // no tab (tabIdForFolder -1). It also sets 3 drawer columns and a red label colour; the
        // colour needs both toggles on.
        App.getPreferences().edit()
                .putString("drawer_tabs", "[{\"title\":\"Work\",\"tabId\":4,\"position\":0,"
                        + "\"contents\":[{\"componentName\":\"com.example.beta/.Main\"}]}]")
                .putString("drawer_folders", "[{\"title\":\"Tools\",\"tabIdForFolder\":-1,"
                        + "\"contents\":[{\"componentName\":\"com.example.gamma/.Main\"}]}]")
                .putInt("pref_drawer_columns", 3)
                .putBoolean("pref_enable_custom_icon_text_color", true)
                .putBoolean("pref_custom_icon_text_color_toggle", true)
                .putInt("pref_custom_icon_text_color", 0xFFFF0000)
                .commit();
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        AllAppsContainerView drawer = launcher.appsView;
        // The drawer stays hidden until something opens it.
        assertEquals(View.GONE, drawer.getVisibility());

        // launchAction returns true when it handled all_apps; the launcher must then be in
        // ALL_APPS with the drawer shown.
        assertTrue(GestureUtils.launchAction(launcher, "all_apps", null, true, null, false));
        assertTrue(launcher.isInState(LauncherState.ALL_APPS));
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(3, drawer.appsGrid.getColumnCount());
        // The all-apps tab plus the stored Work tab.
        assertEquals(2, drawer.tabsView.getChildCount());
        // All-apps tab: the folder of no tab, then the apps that are in no folder, by title
        assertTrue(drawer.appsGrid.getChildAt(0) instanceof FolderIcon);
        // gamma is absent because it sits in the folder, and packages skips the folder icon. beta
        // still shows here although Work holds it.
        assertEquals(List.of("com.example.alpha", "com.example.beta"), packages(drawer.appsGrid));
        // Child 1 is alpha, the first app after the folder.
        assertEquals(0xFFFF0000, ((TextView) drawer.appsGrid.getChildAt(1)).getCurrentTextColor());

        // Tab 1 is Work, which lists only beta.
        drawer.tabsView.getChildAt(1).performClick();
        assertEquals(List.of("com.example.beta"), packages(drawer.appsGrid));
        drawer.tabsView.getChildAt(0).performClick();
        // Back on the all-apps tab, child 0 is the Tools folder; opening it shows its title and
        // only gamma.
        drawer.appsGrid.getChildAt(0).performClick();
        assertEquals("Tools", drawer.folderTitle.getText().toString());
        assertEquals(List.of("com.example.gamma"), packages(drawer.appsGrid));

        // The first Back only closes the folder: the drawer stays, and the grid is again folder,
        // alpha, beta.
        launcher.onBackPressed();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(3, drawer.appsGrid.getChildCount());
        // Tapping alpha must start its Main activity.
        drawer.appsGrid.getChildAt(1).performClick();
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
        // The second Back closes the drawer itself.
        launcher.onBackPressed();
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        assertEquals(View.GONE, drawer.getVisibility());
    }

    // Job 2: the all_apps shortcut opens the drawer through HOME; its search bar, suggested apps
    // and scroll indicator follow their settings.
    @Test
    public void shortcutOpensDrawerWithItsSettings() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        // Turns the search bar off, suggested apps on, and the scroll indicator on in green.
        App.getPreferences().edit()
                .putBoolean("pref_show_drawer_search_bar", false)
                .putBoolean("pref_show_predictions", true)
                .putBoolean("pref_drawer_scroll_indicator_toggle", true)
                .putInt("pref_drawer_scroll_indicator", 0xFF00FF00)
                .commit();
        long now = System.currentTimeMillis();
        // A resume event for beta one second ago makes it the only recently used app, so it is the
        // only suggestion.
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent("com.example.beta", now - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        // The handler activity is only created. The intent it starts is the one the launcher is
        // built with, so the drawer opens by way of the handler.
        ActionHandlerActivity handler = Robolectric.buildActivity(ActionHandlerActivity.class,
                ActionHandlerActivity.companion.createStartActionIntent("all_apps", "")).create().get();
        Intent home = shadowOf(handler).getNextStartedActivity();
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class, home).setup().get();
        // Lets posted work run, so the drawer is open and laid out.
        shadowOf(Looper.getMainLooper()).idle();

        AllAppsContainerView drawer = launcher.appsView;
        assertTrue(launcher.isInState(LauncherState.ALL_APPS));
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(View.GONE, drawer.searchBar.getVisibility());
        assertEquals(View.VISIBLE, drawer.predictionsView.getVisibility());
        assertEquals(List.of("com.example.beta"), packages(drawer.predictionsView));
        // The scrollbar thumb must be a ColorDrawable holding the stored green.
        assertEquals(0xFF00FF00, ((ColorDrawable) drawer.scrollView.getVerticalScrollbarThumbDrawable()).getColor());
        // No tabs are stored, so at most the all-apps tab exists.
        assertFalse(drawer.tabsView.getChildCount() > 1);

        // the swipe-up default: a swipe up on the home screen enters the overview, a second the drawer
        launcher.onBackPressed();
        // Back first returns to the home screen, where the two swipes start.
        swipeUp(launcher);
        assertTrue(launcher.isInState(LauncherState.OVERVIEW));
        swipeUp(launcher);
        assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    }

    // Issue 25.5: after HOME the drawer follows the drawer page: a square divider under the suggested
    // apps, and (storage permission granted) the blurred wallpaper behind its scrim.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerPageRowsReachTheRunningHome() {
        install("com.example.beta", "Beta");
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.beta",
                System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        // The launcher is set up and then paused and stopped, as when another app is in front.
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup();
        home.pause().stop();
        // The permission and the preferences change while the launcher is stopped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        App.getPreferences().edit().putBoolean("pref_show_predictions", true)
                .putString("app_search_prediction_divider", "square")
                .putBoolean("pages_enable_drawer_blur", true).commit();
        // A new MAIN intent followed by restart and resume plays pressing HOME. The running
        // launcher must pick up the changes then, not only when it is created.
        home.newIntent(new Intent(Intent.ACTION_MAIN)).restart().resume();
        ProjektLauncher launcher = home.get();
        assertTrue(GestureUtils.launchAction(launcher, "all_apps", null, true, null, false));

        View divider = launcher.appsView.predictionDivider;
        assertEquals(View.VISIBLE, divider.getVisibility());
        // A corner radius of 0 is the square divider.
        assertEquals(0f, ((GradientDrawable) divider.getBackground()).getCornerRadius(), 0f);
        View scrim = launcher.findViewById(com.android.launcher3.R.id.scrim_view);
        // Native graphics mode makes drawing into this bitmap produce real pixels.
        Bitmap shot = Bitmap.createBitmap(scrim.getWidth(), scrim.getHeight(), Bitmap.Config.ARGB_8888);
        scrim.draw(new Canvas(shot));
        // the wallpaper (blue) shows through the drawer's dark scrim
        assertTrue(Color.blue(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)) > 100);
    }

    // Issue 37.17: in a right-to-left portrait home the dock background is drawn behind the dock
    // at the bottom, not at the top.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "ar")
    public void dockBackgroundSitsBehindTheDockRightToLeft() {
        // Turns the dock background on in red; the ar qualifier gives a right-to-left layout.
        App.getPreferences().edit().putBoolean("pref_dock_background_color_toggle", true)
                .putInt("pref_dock_background_color", 0xFFFF0000).commit();
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // Runs pending layout work before the scrim is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        CustomScrimView scrim = launcher.findViewById(com.android.launcher3.R.id.scrim_view);
        Bitmap shot = Bitmap.createBitmap(scrim.getWidth(), scrim.getHeight(), Bitmap.Config.ARGB_8888);
        scrim.draw(new Canvas(shot));
        // Samples the middle column at half of insetTop above the bottom edge; that pixel must be
        // exactly opaque red.
        assertEquals(0xFFFF0000, shot.getPixel(shot.getWidth() / 2, (int) (shot.getHeight() - scrim.insetTop / 2)));
    }

    // Issue 24.4: a drawer once open with 5 columns opens again with 3 once they are lowered.
    @Test
    public void drawerOpensWithFewerColumns() {
        // Installs five apps, one for each column of the first setting.
        for (String name : List.of("a", "b", "c", "d", "e")) install("com.example." + name, name);
        App.getPreferences().edit().putInt("pref_drawer_columns", 5).commit();
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        GestureUtils.launchAction(launcher, "all_apps", null, true, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes the drawer that was laid out with 5 columns. After lowering the count,
        // opening again must rebuild the grid with 3.
        launcher.onBackPressed();
        App.getPreferences().edit().putInt("pref_drawer_columns", 3).commit();
        GestureUtils.launchAction(launcher, "all_apps", null, true, null, false);
        assertEquals(3, launcher.appsView.appsGrid.getColumnCount());
    }

    /**
     * Down at (160, 400), then ten moves 10 ms apart, each 35 px higher, reaching y 50 at 100 ms,
     * and up at 110 ms: 350 px upward in all. Times come from uptimeMillis, the clock MotionEvent
     * uses.
     */
    private static void swipeUp(ProjektLauncher launcher) {
        long t = android.os.SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0));
        for (int i = 1; i <= 10; i++) {
            launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 160, 400 - 35 * i, 0));
        }
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 160, 50, 0));
        // Idles so the gesture's state change completes before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> packages(GridLayout grid) {
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // Only app icons count, and each icon's tag must be an AppInfoItem. Folder icons and
            // other views are skipped.
            if (child instanceof BubbleTextView) packages.add(((AppInfoItem) child.getTag()).componentName.getPackageName());
        }
        return packages;
    }

    private void install(String pkg, String label) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Returns the activity already registered for that component, or a new one.
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        // The label goes on both the activity and its application, so either lookup gives the same
        // title.
        activity.applicationInfo.nonLocalizedLabel = label;
        // Registers the activity with the LauncherApps shadow as launchable for the current user,
        // wrapped by TestApps.info.
        shadowOf(app.getSystemService(LauncherApps.class))
                .addActivity(Process.myUserHandle(), TestApps.info(app, activity));
    }
}
