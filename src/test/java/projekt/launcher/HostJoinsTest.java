/*
 * Robolectric tests of declarations and defaults the app relies on at start: the backup button's
 * permission request through Dexter's activity, the manifest entry of the key service that App
 * starts, the lock-mode and label defaults kept when screens open through ScreenHost, and how long
 * the dock search bar stays in App.initListeners. The tests share one application instance through
 * the app field.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.launcher3.LockScreenMode;
import com.android.launcher3.R;
import com.android.launcher3.ScreenHost;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import projekt.launcher.activities.backupreset.BackupResetActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;
import projekt.launcher.views.qsb.HotseatQsbWidget;

/** Issue 21: what the manifest declares for the app's starts, defaults, and the Sesame listeners. */
@RunWith(RobolectricTestRunner.class)
public class HostJoinsTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    // D1: the backup button's storage-permission request opens Dexter's activity, which resolves.
    @Test
    public void backupButtonOpensDexterPermissionRequest() {
        // With activity checking on, starting an activity the manifest does not declare fails, so
        // reaching the next line shows Dexter's activity resolves.
        shadowOf(app).checkActivities(true);
        BackupResetActivity hub = Robolectric.buildActivity(BackupResetActivity.class).setup().get();
        hub.findViewById(R.id.backup_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(app).checkActivities(false); // the platform's permission dialog isn't here
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, started).setup().get();
        // The shadow records Dexter's permission request to the platform, which must include
        // READ_EXTERNAL_STORAGE.
        assertTrue(Arrays.asList(shadowOf(dexter).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    // F2: the key service the app start runs in the foreground has a declared type and its permission.
    @Test
    public void keyServiceDeclaresForegroundTypeAndPermission() throws Exception {
        // The key service start is posted, so idling runs it before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        PackageManager pm = app.getPackageManager();
        ServiceInfo info = pm.getServiceInfo(started.getComponent(), 0);
        // Android refuses to start a foreground service without a declared type and the matching
        // FOREGROUND_SERVICE_ permission, so both are read back from the package manager.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, info.getForegroundServiceType());
        assertTrue(Arrays.asList(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC));
    }

    // B6: opening Gestures keeps the code's lock-mode default.
    @Test
    public void gesturesScreenKeepsLockModeDefault() {
        ScreenHost.show(new GesturesFragment());
        // Opening the screen must not overwrite the lock mode, so DEVICE_ADMIN is still what the
        // data manager returns.
        assertEquals(LockScreenMode.DEVICE_ADMIN, App.getDataManager().getLockScreenMode());
    }

    // B5: opening the drawer label screen keeps the code's label default: custom labels stay shown.
    @Test
    public void drawerLabelScreenKeepsLabelDefault() {
        ScreenHost.show(new com.android.launcher3.IconTextColorFragment());
        // The custom label switch is turned on after the screen opened, and drawer labels must
        // still report enabled.
        App.getDataManager().prefs.edit().putBoolean("pref_enable_custom_icon_text_color", true).commit();
        assertTrue(App.getDataManager().isDrawerLabelEnabled());
    }

    // A1/A2: the dock search bar's Sesame listener hears the init report (here: disconnected), and
    // goes with the bar.
    @Test
    public void sesameListenerIsCalledThenGoesWithTheBar() {
        ActivityController<ProjektLauncher> controller = Robolectric.buildActivity(ProjektLauncher.class).create();
        HotseatQsbWidget bar = controller.get().findViewById(R.id.hotseat_qsb);
        // The flag is set to true before the bar starts, so only the disconnected init report can
        // turn it back to false.
        bar.sesameSearchEnabled = true;
        controller.start().resume().visible();
        assertFalse(bar.sesameSearchEnabled);
        // The listener stays registered while the bar lives, and destroying the activity must
        // remove it.
        assertFalse(App.initListeners.isEmpty());
        controller.pause().stop().destroy();
        assertTrue(App.initListeners.isEmpty());
    }
}
