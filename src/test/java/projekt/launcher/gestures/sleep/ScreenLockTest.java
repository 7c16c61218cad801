/*
 * Robolectric tests of the lock-screen gesture in its three modes: device admin, accessibility
 * service and root process. Each test stores a mode through mode(), runs the action through lock()
 * and checks both the boolean result and the lock call that follows. The device-admin and
 * accessibility tests first show the action failing without its rights or service, then succeeding
 * once these exist. The root test swaps in a PowerManager shadow that counts goToSleep calls.
 */
package projekt.launcher.gestures.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import com.android.launcher3.GestureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.atomic.AtomicInteger;

import projekt.launcher.App;
import projekt.launcher.fragments.behaviour.GesturesFragment;
import projekt.launcher.utils.services.ProjektAccessibilityService;

/** F4: the lock action follows pref_lock_screen_mode to its lock call. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The "lock_screen" gesture action, as a double tap on the home screen runs it. */
    private static boolean lock(Context context) {
        // Returns true when the action ran and false when a precondition stopped it, such as
        // missing admin rights or no connected service, as the tests assert.
        return GestureUtils.launchAction(context, "lock_screen", null, true, null, false);
    }

    private void mode(String value) {
        // Written with commit() so the mode is stored before lock() reads it.
        App.getDataManager().prefs.edit().putString("pref_lock_screen_mode", value).commit();
    }

    @Test
    public void deviceAdminAsksForRightsThenLocks() {
        mode("screen_lock_device_admin");
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ShadowDevicePolicyManager shadow = shadowOf(dpm);
        // run from the home screen, an activity
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Without active admin rights the action fails and starts the add-device-admin request
        // instead.
        assertFalse(lock(home));
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(home).getNextStartedActivity().getAction());
        // Making DeviceAdminHandler an active admin lets the second call lock; the keyguard check
        // confirms that the lock took effect.
        shadow.setActiveAdmin(new ComponentName(context, GesturesFragment.DeviceAdminHandler.class));
        assertTrue(lock(home));
        assertTrue(((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void accessibilityServiceLocks() {
        mode("screen_lock_accessibility");
        // No service instance is connected yet, so the action fails.
        assertFalse(lock(context));
        ProjektAccessibilityService service = Robolectric.setupService(ProjektAccessibilityService.class);
        // Robolectric.setupService only creates the service, so onServiceConnected is called by
        // hand before the action can use it.
        service.onServiceConnected();
        assertTrue(lock(context));
        ShadowAccessibilityService shadow = shadowOf(service);
        // The shadow records global actions in order, and the first one must be the lock.
        assertEquals(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, shadow.getGlobalActionsPerformed().get(0).intValue());
        service.onDestroy();
        // onDestroy clears App's accessibilityService reference, so a later lock would fail again.
        assertEquals(null, App.getInstance().accessibilityService);
    }

    /** The hidden PowerManager.goToSleep(long) that the root process calls, counted. */
    @Implements(PowerManager.class)
    public static class SleepShadow extends ShadowPowerManager {
        /**
         * Static because Robolectric creates the shadow instances itself. It is an AtomicInteger
         * because the call may land on another thread while the test thread polls it.
         */
        static final AtomicInteger sleeps = new AtomicInteger();

        @Implementation
        protected void goToSleep(long time) {
            sleeps.incrementAndGet();
        }
    }

    @Test
    @Config(shadows = SleepShadow.class)
    public void rootProcessGoesToSleep() throws Exception {
        mode("screen_lock_rooted");
        // The action returns before the sleep call arrives, so the loop polls every 20 ms for up
        // to 10 s.
        assertTrue(lock(context));
        long end = System.currentTimeMillis() + 10000;
        while (SleepShadow.sleeps.get() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        // Exactly one call is allowed; a repeated sleep would fail here.
        assertEquals(1, SleepShadow.sleeps.get());
    }
}
