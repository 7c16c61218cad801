/*
 * Covers the launcher's shortcut actions. These are the chooser that turns a picked app into a
 * START_ACTION shortcut, the handler that opens an app or shows a not-found toast, and the app
 * search provider whose suggestion URI launches the app. They also include the Kustom provider,
 * which accepts reset calls only from the Kustom package. Tests that need an app first register
 * one launchable activity with both the package manager and the LauncherApps shadow. That way the
 * picker, handler and provider all see the same component.
 */
package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.launcher3.TestApps;
import com.android.launcher3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import projekt.launcher.activities.google.AppLaunchActivity;
import projekt.launcher.providers.Kustom5SecsProvider;
import projekt.launcher.providers.google.search.AppSearchProvider;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActionsTest {
    private static final String PKG = "com.example.notes";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The component every test installs and expects to be started.
     */
    private final ComponentName main = new ComponentName(PKG, PKG + ".Main");

    // E1: "custom_app" lists the launchable apps; the picked one becomes a START_ACTION shortcut.
    @Test
    public void pickerReturnsStartActionShortcut() throws Exception {
        installApp();
        ActionChooserActivity chooser = Robolectric.buildActivity(ActionChooserActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // Choosing "custom_app" leads to an AlertDialog listing the launchable apps once the list
        // has been built.
        ActionChooserActivity.handleActionSelected(chooser, "custom_app");
        // The dialog appears asynchronously, so the main looper is idled with 10 ms sleeps for up
        // to 300 rounds, about three seconds, until it shows.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is the only installed app; a bare View is enough to stand for the clicked
        // row.
        picker.getListView().performItemClick(new View(app), 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // The result carries the shortcut's own intent in EXTRA_SHORTCUT_INTENT and its label in
        // EXTRA_SHORTCUT_NAME.
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("projekt.launcher.action.START_ACTION", shortcut.getAction());
        assertEquals("custom_app", shortcut.getStringExtra("action"));
        assertEquals(PKG, shortcut.getStringExtra("package"));
        assertEquals(app.getString(R.string.gesture_shortcut_application, PKG),
                result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    // E2: the shortcut opens its app; an app that is not installed gives the not-found toast.
    @Test
    public void shortcutStartsAppOrToasts() {
        installApp();
        ActionHandlerActivity handler = Robolectric.buildActivity(ActionHandlerActivity.class,
                ActionHandlerActivity.companion.createStartActionIntent("custom_app", PKG)).create().get();
        assertEquals(main, shadowOf(handler).getNextStartedActivity().getComponent());

        ActionHandlerActivity missing = Robolectric.buildActivity(ActionHandlerActivity.class,
                ActionHandlerActivity.companion.createStartActionIntent("custom_app", "com.example.gone")).create().get();
        // The package is not installed, so no activity is started and the toast is the only
        // outcome.
        assertEquals(null, shadowOf(missing).getNextStartedActivity());
        assertEquals(app.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        // Even when the launch fails the handler finishes itself.
        assertTrue(missing.isFinishing());
    }

    // E3: a search result's URI from the apps provider starts that app.
    @Test
    public void searchResultStartsApp() {
        installApp();
        // Registers the provider under its authority so the content resolver query below reaches
        // it.
        Robolectric.setupContentProvider(AppSearchProvider.class, AppSearchProvider.AUTHORITY);
        // The query path ends in "notes", part of the installed package name; the first row's
        // suggest_intent_data column holds the URI the launch activity is given.
        Cursor results = app.getContentResolver().query(
                Uri.parse("content://" + AppSearchProvider.AUTHORITY + "/search_suggest_query/notes"),
                null, null, null, null);
        assertTrue(results.moveToFirst());
        Uri data = Uri.parse(results.getString(results.getColumnIndex("suggest_intent_data")));
        AppLaunchActivity launch = Robolectric.buildActivity(AppLaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, data)).create().get();
        assertEquals(main, shadowOf(launch).getNextStartedActivity().getComponent());
    }

    // E4: only the Kustom apps may reset the 5 seconds timer through the provider.
    @Test
    public void kustomResetOnlyFromKustom() {
        Kustom5SecsProvider provider = Robolectric.setupContentProvider(Kustom5SecsProvider.class);
        Uri reset = Uri.parse("content://projekt.launcher.kustom5secs/reset5secs");
        // The calling package decides the outcome: the Kustom widget package gets one deleted row
        // and a started activity, while any other package gets a SecurityException.
        shadowOf(provider).setCallingPackage("org.kustom.widget");
        assertEquals(1, provider.delete(reset, null, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KustomAutoFinishActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from the application context rather than an activity, which is
        // why FLAG_ACTIVITY_NEW_TASK has to be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        shadowOf(provider).setCallingPackage("com.example.other");
        assertThrows(SecurityException.class, () -> provider.delete(reset, null, null));
    }

    /** A launchable app the launcher apps service lists. */
    private void installApp() {
        // Adding the activity, an icon and a MAIN/LAUNCHER filter makes the package manager report
        // it as a launchable app with a real icon resource.
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        activity.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        LauncherActivityInfo info = TestApps.info(app, activity);
        // LauncherApps is shadowed on its own, so the activity must also be added there for the
        // current user.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
    }
}
