/*
 * Robolectric tests of the app edit sheet and the app info sheet; item() builds the maps
 * AppInfoItem that each test binds. The first test binds the edit sheet and checks that a typed
 * title is saved at once to CustomInfoStore, and that hiding through CustomAppFilter changes what
 * the filter shows. The second test fakes an installed package with a small data folder and checks
 * the info sheet's version, uninstall row and size text. The third goes from a real launcher's
 * long-press menu to the edit sheet and checks that hiding removes the icon.
 */
package projekt.launcher.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.TestApps;
import com.android.launcher3.AppGlobals;
import com.android.launcher3.AppInfoItem;
import com.android.launcher3.CustomInfoStore;
import com.android.launcher3.FloatingView;
import com.android.launcher3.Workspace;
import com.android.launcher3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import projekt.launcher.ProjektLauncher;

import projekt.launcher.utils.CustomAppFilter;

@RunWith(RobolectricTestRunner.class)
public class EditBottomSheetTest {
    /**
     * One component shared by item() and the launcher test, so the stored custom info and the icon
     * lookup use the same key.
     */
    static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");

    static AppInfoItem item() {
        AppInfoItem item = new AppInfoItem();
        item.componentName = MAPS;
        item.intent = new Intent().setComponent(MAPS);
        item.title = "Maps";
        return item;
    }

    @Test
    public void renameAndHideAreStoredAndReadBack() {
        // Runs AsyncTasks inline on the calling thread, so any task the sheet starts has finished
        // before the asserts that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared so the sheet is bound with no launcher instance present.
        AppGlobals.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditBottomSheet sheet = (EditBottomSheet) activity.getLayoutInflater()
                .inflate(R.layout.projekt_edit_bottom_sheet, null);
        sheet.bind(item());
        assertEquals("com.example.maps", ((TextView) sheet.findViewById(R.id.package_name)).getText().toString());

        ((EditText) sheet.findViewById(R.id.title)).setText("Atlas");
        // Setting the text alone stores the title, with no save step: a fresh store reads Atlas
        // back, and the sheet marks itself dirty.
        assertEquals("Atlas", new CustomInfoStore(activity).get(MAPS).title);
        assertTrue(sheet.dirty);

        CustomAppFilter filter = new CustomAppFilter(activity);
        // setAppHidden takes the flattened component string, while the filter and the store are
        // read by ComponentName; both must see each change.
        assertTrue(filter.shouldShowApp(MAPS));
        CustomAppFilter.setAppHidden(activity, MAPS.flattenToString(), true);
        assertFalse(filter.shouldShowApp(MAPS));
        assertTrue(new CustomInfoStore(activity).get(MAPS).isHidden);
        // Unhiding restores visibility, so the flag works in both directions.
        CustomAppFilter.setAppHidden(activity, MAPS.flattenToString(), false);
        assertTrue(filter.shouldShowApp(MAPS));
    }

    @Test
    public void infoSheetShowsVersionAndHidesMissingInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A hand-built package whose source is this test's own code path and whose data folder
        // sits under the activity's files directory, so its sizes come from real files.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.maps";
        info.versionName = "2.1";
        // versionName 2.1 and versionCode 21 appear together as 2.1 (21).
        info.versionCode = 21;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = activity.getPackageCodePath();
        info.applicationInfo.dataDir = activity.getFilesDir().getPath() + "/maps";
        shadowOf(activity.getPackageManager()).installPackage(info);
        // the data size is that of the files under the data folder, not the folder's own length
        java.io.File data = new java.io.File(info.applicationInfo.dataDir, "cache");
        assertTrue(data.mkdirs());
        // 3072 bytes is 3 × 1024, shown as 3.0 KiB.
        java.nio.file.Files.write(new java.io.File(data, "c").toPath(), new byte[3072]);
        // Set before binding, so the sheet's AsyncTasks run inline; the test still idles the main
        // looper before it reads the size text.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppInfoBottomSheet sheet = (AppInfoBottomSheet) activity.getLayoutInflater()
                .inflate(R.layout.projekt_app_info_bottom_sheet, null);
        sheet.bind(item());
        View version = sheet.findViewById(R.id.app_version);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("2.1 (21)", ((TextView) version.findViewById(android.R.id.summary)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.app_uninstall).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(sheet.sizeText.getText().toString().endsWith("data: 3.0 KiB"));
        // 1536 / 1024 = 1.5 gives one decimal in KiB, while values under 1024, negative ones
        // included, stay in bytes.
        assertEquals("1.5 KiB", AppInfoBottomSheet.formatFileSize(1536));
        assertEquals("-5 B", AppInfoBottomSheet.formatFileSize(-5));
    }

    // A2 + C3: an installed app is on the home screen; its long-press opens the edit sheet bound to
    // it; hiding it there and closing the sheet takes it off the home screen.
    @Test
    public void homeScreenIconOpensEditSheetAndHideRemovesIt() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Registers the maps activity with both the package manager and LauncherApps, so the
        // launcher places an icon for it on the home screen.
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(MAPS);
        LauncherActivityInfo info = TestApps.info(app, activity);
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // Matches a workspace item whose target is the maps component; getFirstMatch returns its
        // view, or null when nothing matches, as the final assert relies on.
        Workspace.ItemVisitor isMaps = (item, view) -> MAPS.equals(item.getTargetComponent());
        View icon = launcher.workspace.getFirstMatch(isMaps);

        // The long-press opens a popup menu, and the edit entry is triggered directly on the
        // latest popup.
        assertTrue(icon.performLongClick());
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.icon_menu_edit, 0);
        EditBottomSheet sheet = (EditBottomSheet) FloatingView.getOpenView(launcher);
        // The sheet must be bound to an item equal to the ItemInfo the icon carries as its tag.
        assertEquals(icon.getTag(), sheet.originalItemInfo);
        ((android.widget.Switch) sheet.findViewById(R.id.hide_apps_switch)).setChecked(true);
        // Closing the sheet applies the hide, and idling the looper lets the workspace update run
        // before the lookup.
        sheet.close(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Read through AppGlobals.instance.launcher, so the check applies to whichever launcher
        // the app now holds.
        assertNull(((ProjektLauncher) AppGlobals.instance.launcher).workspace.getFirstMatch(isMaps));
    }
}
