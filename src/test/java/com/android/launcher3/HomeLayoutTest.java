/*
 * Checks that the home layout stored in launcher.db is built from the installed apps on a first
 * start, follows later installs and removals, can be replaced by an import from another launcher,
 * and survives a backup and restore. Apps are faked through the LauncherApps shadow with packages
 * named "pkg." plus the lowercase label, and the layout is read back through pages(), which writes
 * each page's icons as that label followed by a space, with "|" after every page.
 * AppGlobals.instance is cleared before each test and before every new launcher start within a
 * test, so each start builds its state again from stored data. Layout settings go to the shared
 * preferences read by prefs(), and the import source goes to the device preferences.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLauncherApps;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.backupreset.BackupActivity;
import projekt.launcher.activities.backupreset.BackupRestoreTest;
import projekt.launcher.activities.backupreset.RestoreActivity;

/** A2: the home layout kept in launcher.db: pages and dock, new and removed apps, import, backup/restore. */
@RunWith(RobolectricTestRunner.class)
public class HomeLayoutTest {
    /**
     * The Robolectric application, whose package manager, LauncherApps and database paths all the
     * tests share.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // AppGlobals.instance is static, so without this a test would see the globals left over
        // from the previous one.
        AppGlobals.instance = null;
    }

    // Filled from the apps on a first start (after the dock's four), over pages of the Grid page's
    // 1 x 2 cells with dots; a swipe left goes to the next page, right on the first does nothing; an app installed later
    // goes to the first free cell while "Add new apps to home" is on; an uninstalled app goes.
    @Test
    public void layoutFromTable() {
        // One row by two columns gives two cells per page.
        prefs().edit().putInt("pref_workspace_rows", 1).putInt("pref_workspace_columns", 2).commit();
        // A, Aa, Ab and Ac fill the four dock cells on the first start, so Alpha, Beta and Gamma
        // go onto the pages: two on page 0 and one on page 1, which gives "alpha beta |gamma |".
        install("A", "Aa", "Ab", "Ac", "Alpha", "Beta", "Gamma");
        Launcher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        Workspace workspace = launcher.workspace;
        assertEquals("alpha beta |gamma |", pages(workspace));
        assertEquals(View.VISIBLE, workspace.pageIndicator.getVisibility());
        assertEquals(2, workspace.pageIndicator.dotAnimationValues.length);

        // A swipe to the right (x 100 to 300) on the first page leaves it on page 0, and a swipe
        // to the left moves to page 1, which hides page 0 and sets the second dot to 1.
        swipe(workspace, 100, 300);
        assertEquals(0, workspace.currentPage);
        swipe(workspace, 300, 100);
        assertEquals(1, workspace.currentPage);
        assertEquals(View.GONE, workspace.pages.get(0).getVisibility());
        assertEquals(1f, workspace.pageIndicator.dotAnimationValues[1], 0f);

        // With the add-to-home preference not yet set, Delta fills the free cell after Gamma; once
        // the preference is set to false, Epsilon is left off.
        install("Delta");
        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageAdded("pkg.delta");
        shadowOf(Looper.getMainLooper()).idle();
        prefs().edit().putBoolean("pref_add_icon_to_home", false).commit();
        install("Epsilon");
        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageAdded("pkg.epsilon");
        shadowOf(Looper.getMainLooper()).idle();
        // The workspace is read through the globals, which hold the launcher that received the
        // package events.
        assertEquals("alpha beta |gamma delta |", pages(AppGlobals.instance.launcher.workspace));

        // reset empties every LauncherApps activity, so only the four apps reinstalled here remain
        // and Beta and the dock apps are gone.
        ShadowLauncherApps.reset();
        install("Alpha", "Gamma", "Delta", "Epsilon");
        AppGlobals.instance = null;
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // Beta's cell is emptied rather than filled from later ones, so Alpha stays alone on page
        // 0.
        assertEquals("alpha |gamma delta |", pages(launcher.workspace));
    }

    // Import: the source launcher's desktop and dock rows replace the layout (its folder items and
    // uninstalled apps stay off) and the setting is cleared; a source with no provider changes nothing.
    @Test
    public void importFromAnotherLauncher() {
        install("Alpha", "Beta", "Gamma");
        // The import reads this provider under the other launcher's settings authority.
        Robolectric.setupContentProvider(SourceLauncher.class, "com.android.launcher3.settings");
        Utilities.getDevicePrefs(app).edit().putString("data_import_src_pkg", "com.android.launcher3").commit();
        Launcher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // Of the four source rows, only Beta lands on a page, keeping x 1 from its row, and Alpha
        // goes to the dock; Gamma, in a folder, and Zeta, not installed, are left out.
        assertEquals("beta |", pages(launcher.workspace));
        assertEquals("alpha", name(launcher.hotseat.getLayout().getChildAt(0)));
        assertEquals(1, ((ItemInfo) launcher.workspace.pages.get(0).getChildAt(0).getTag()).cellX);
        // The source setting is removed once the import has run.
        assertNull(Utilities.getDevicePrefs(app).getString("data_import_src_pkg", null));

        // No provider answers for com.example.none, so the stored layout is kept as it was (one
        // page with Beta, and Alpha alone in the dock) and the setting is still cleared.
        Utilities.getDevicePrefs(app).edit().putString("data_import_src_pkg", "com.example.none").commit();
        AppGlobals.instance = null;
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        assertEquals("beta |", pages(launcher.workspace));
        assertEquals(1, launcher.hotseat.getLayout().getChildCount());
        assertNull(Utilities.getDevicePrefs(app).getString("data_import_src_pkg", null));
    }

    // A backup with the home screen holds launcher.db; restoring only the home screen after the
    // layout changed brings the saved layout back on the next start.
    @Test
    public void backupAndRestoreLayout() throws Exception {
        // Four apps fill the dock, and Alpha and Beta go onto the first page.
        install("A", "Aa", "Ab", "Ac", "Alpha", "Beta");
        // running, so the backup holds its preview.png, which the restore screen shows
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        File dir = new File(app.getFilesDir(), "backups");
        dir.mkdirs();
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        // Backups are written into files/backups.
        prefs().edit().putString("backup_dir", dir.getPath()).commit();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // The title becomes the file name, Home.backup, which the copy step below depends on.
        backup.getBinding().title.setText("Home");
        backup.getBinding().backupApply.performClick();
        // The backup finishes on its own time, so the test waits for the activity to finish.
        waitFor(backup::isFinishing);

        // An import replaces the layout with "beta |" and stores it, so the restore has a changed
        // layout to undo.
        Robolectric.setupContentProvider(SourceLauncher.class, "com.android.launcher3.settings");
        Utilities.getDevicePrefs(app).edit().putString("data_import_src_pkg", "com.android.launcher3").commit();
        AppGlobals.instance = null;
        assertEquals("beta |", pages(Robolectric.buildActivity(ProjektLauncher.class).setup().get().workspace));

        // The backup is copied into the cache dir and then opened through a content URI of the
        // test.docs provider.
        Files.copy(new File(dir, "Home.backup").toPath(), new File(app.getCacheDir(), "Home.backup").toPath());
        Robolectric.setupContentProvider(BackupRestoreTest.Docs.class, "test.docs");
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.docs/Home.backup"))).setup().get();
        // The test takes the home screen box becoming checked as the sign that the backup has been
        // read.
        waitFor(() -> restore.binding.checkboxHomescreen.isChecked());
        // Settings and wallpaper are turned off, so only the home screen is restored.
        restore.binding.checkboxSettings.setChecked(false);
        restore.binding.checkboxWallpaper.setChecked(false);
        restore.binding.restoreButton.performClick();
        // peekNextStartedActivity leaves the intent queued; the restore is done once it has
        // started ProjektLauncher.
        waitFor(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && ProjektLauncher.class.getName().equals(started.getComponent().getClassName());
        });
        AppGlobals.instance = null;
        Launcher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // The saved two-icon page and the four-app dock are back.
        assertEquals("alpha beta |", pages(launcher.workspace));
        assertEquals(4, launcher.hotseat.getLayout().getChildCount());
    }

    /** Another launcher's favourites: Alpha in its dock, Beta on its desktop, Gamma in a folder, an app not installed. */
    public static class SourceLauncher extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(FavoritesDb.COLUMNS);
            // The third value is -101 for the dock row and -100 for the desktop rows, and Gamma's
            // 7 puts it in a folder; Beta's 1 is the x cell checked after the import.
            cursor.addRow(new Object[]{"Alpha", intent("pkg.alpha"), -101, 0, 0, 0, 0});
            cursor.addRow(new Object[]{"Beta", intent("pkg.beta"), -100, 0, 1, 0, 0});
            cursor.addRow(new Object[]{"Gamma", intent("pkg.gamma"), 7, 0, 0, 0, 0});
            cursor.addRow(new Object[]{"Zeta", intent("pkg.zeta"), -100, 0, 0, 0, 0});
            return cursor;
        }

        private static String intent(String pkg) {
            // toUri(0) gives the string form of the intent that the rows carry.
            return new Intent(Intent.ACTION_MAIN).setClassName(pkg, pkg + ".Main").toUri(0);
        }

        /**
         * Returning true marks the provider as loaded, so it can be queried.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // Issue 24.3: Debugging > Reset icon cache keeps the home layout (launcher.db).
    @Test
    public void resetIconCacheKeepsTheLayout() {
        install("Alpha");
        // The reset is triggered by clicking the preference, just as a user would.
        ScreenHost.show(new DebuggingFragment()).findPreference("reset_icon_cache").performClick();
        assertTrue(app.getDatabasePath(FavoritesDb.NAME).exists());
    }

    /** Launchable apps labelled as given, package "pkg.<label in lower case>". */
    // The Grid page's columns reach a running home: after HOME its pages have 3 columns and the
    // fourth app moves to the next row.
    @Test
    public void gridChangeReachesTheRunningHome() {
        // Three rows by four columns: the dock takes four of the eight apps, and the other four
        // fill the first row of page 0.
        prefs().edit().putInt("pref_workspace_rows", 3).putInt("pref_workspace_columns", 4).commit();
        install("A", "Aa", "Ab", "Ac", "Alpha", "Beta", "Delta", "Gamma");
        org.robolectric.android.controller.ActivityController<ProjektLauncher> home =
                Robolectric.buildActivity(ProjektLauncher.class).setup();
        assertEquals("alpha beta delta gamma |", pages(home.get().workspace));
        // The launcher is paused and stopped, as if the settings screen were now in front.
        home.pause().stop();
        GridFragment grid = new GridFragment();
        projekt.launcher.activities.SettingsActivity.showFragment(Robolectric.buildActivity(
                projekt.launcher.activities.SettingsActivity.class).setup().get(), grid, false);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.preference.SeekBarPreference columns = grid.findPreference("pref_workspace_columns");
        // The change listener is asked first, and the value is set only if it accepts, which
        // mirrors a user's drag.
        if (columns.callChangeListener(3)) columns.setValue(3);
        shadowOf(Looper.getMainLooper()).idle();
        // A MAIN intent, then restart and resume, brings the stopped launcher back the way HOME
        // does.
        home.newIntent(new Intent(Intent.ACTION_MAIN)).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        CellLayout page = (CellLayout) AppGlobals.instance.launcher.workspace.pages.get(0);
        assertEquals(3, page.countX);
        // With three columns, the fourth icon (child 3) wraps into row 1.
        assertEquals(1, ((ItemInfo) page.getChildAt(3).getTag()).cellY);
    }

    // Issue 25.3: a first start puts the first apps in the dock, as many as it has cells (4 here), the rest on the pages.
    @Test
    public void firstStartFillsTheDock() {
        // With five apps, the first four fill the dock (ac in cell 3) and alpha goes onto the
        // page.
        install("A", "Aa", "Ab", "Ac", "Alpha");
        Launcher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        assertEquals("ac", name(launcher.hotseat.getLayout().getChildAt(3)));
        assertEquals("alpha |", pages(launcher.workspace));
    }

    private void install(String... labels) {
        // Each label becomes an activity "pkg.<label>.Main" with that label, registered only with
        // LauncherApps.
        for (String label : labels) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = "pkg." + label.toLowerCase();
            activity.name = activity.packageName + ".Main";
            activity.nonLocalizedLabel = label;
            activity.applicationInfo = new ApplicationInfo();
            activity.applicationInfo.packageName = activity.packageName;
            shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.info(app, activity));
        }
    }

    /** The apps on each page in cell order, pages ended by "|". */
    private static String pages(Workspace workspace) {
        // Icons are written in child order, each followed by a space, and every page ends with
        // "|", so two pages read "alpha beta |gamma |".
        StringBuilder text = new StringBuilder();
        for (ViewGroup page : workspace.pages) {
            for (int i = 0; i < page.getChildCount(); i++) {
                text.append(name(page.getChildAt(i))).append(' ');
            }
            text.append('|');
        }
        return text.toString();
    }

    private static String name(View icon) {
        // Removing the first four characters drops "pkg." and leaves the lowercase label.
        return ((ItemInfo) icon.getTag()).getTargetComponent().getPackageName().substring(4);
    }

    /**
     * A down, move and up at y 300 over 100 ms, moving from fromX to toX.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /**
     * This waits at most 500 rounds of an idle plus a 10 ms sleep, about 5 seconds; the sleep lets
     * background threads make progress, and the final assertion fails the test if the condition
     * never turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static android.content.SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("projekt.launcher_preferences", 0);
    }
}
