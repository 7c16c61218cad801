/*
 * Checks the actions the launcher runs for Back, HOME intents, home screen gestures and locked-app
 * clicks. Setup registers com.example.maps as a launchable activity with both the package manager
 * and LauncherApps, and turns the first-start flag off. Each test commits its action preferences
 * before it builds ProjektLauncher. It then drives the activity with back presses, new intents,
 * synthetic touch events or icon clicks, and reads the shadow's next started activity to see which
 * action ran. getNextStartedActivity removes the intent it returns, so each assertion sees only
 * the newest start.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.time.Duration;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.biometrics.BiometricActivity;

/** A2: Back and Home, the stored home screen gestures and the locked apps, from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {
    /**
     * This is the single installed app, used both as the custom-app target of the gestures and as
     * the locked app.
     */
    static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");
    Context app;

    @Before
    public void installMapsPastTheIntro() {
        app = RuntimeEnvironment.getApplication();
        // addActivityIfNotPresent returns the ActivityInfo that TestApps.info then wraps for the
        // LauncherApps shadow.
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(MAPS);
        // A MAIN filter with the LAUNCHER category is what makes the activity resolve as
        // launchable.
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(MAPS, main);
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.info(app, activity));
        // commit writes at once, unlike apply, so the flag is already stored when the launcher is
        // built.
        App.getPreferences().edit().putBoolean("pref_first_start", false).commit();
    }

    // Back leaves the overview, then runs the stored back action instead of finishing; a HOME
    // intent closes the edit sheet, leaves the overview and runs the stored home action.
    @Test
    public void backAndHomeCloseStateThenRunTheirActions() {
        // The preferences are committed before the launcher is built, so they are in place from
        // its first frame.
        App.getPreferences().edit().putString("pref_back_down_action", "custom_app")
                .putString("pref_back_down_package", "com.example.maps")
                .putString("pref_home_down_action", "sesame_search").commit();
        ActivityController<ProjektLauncher> controller = Robolectric.buildActivity(ProjektLauncher.class).setup();
        ProjektLauncher launcher = controller.get();
        launcher.stateManager.goToState(LauncherState.OVERVIEW, false);
        // The first Back only leaves the overview, which is why no activity start follows it.
        launcher.onBackPressed();
        idle();
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // A second Back, now in NORMAL, runs the stored custom_app action and starts maps, and the
        // activity does not finish.
        launcher.onBackPressed();
        assertEquals("com.example.maps", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(launcher.isFinishing());

        launcher.showEditSheet(mapsIcon(launcher));
        launcher.stateManager.goToState(LauncherState.OVERVIEW, false);
        // The window gets focus first, and then HOME arrives as a new intent while the edit sheet
        // is open over the overview.
        controller.windowFocusChanged(true).newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        idle();
        assertNull(FloatingView.getOpenView(launcher));
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        // The stored home action is identified by the action of the intent it starts.
        assertEquals("ninja.sesame.app.action.OPEN_SEARCH", shadowOf(launcher).getNextStartedActivity().getAction());
    }

    // A double tap on free space and a swipe down run their stored actions; every value the
    // gesture lists offer has its own name for the row's summary.
    @Test
    public void doubleTapAndSwipeDownRunTheirActions() {
        App.getPreferences().edit().putString("pref_double_tap_action", "custom_app")
                .putString("pref_double_tap_package", "com.example.maps")
                .putString("pref_swipe_down_action", "assistant").commit();
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // Tap one ends 50 ms after it starts, and tap two begins 100 ms after that at the same
        // point (x 160, y 250); only the pair starts maps.
        touch(launcher, t, t, MotionEvent.ACTION_DOWN, 250);
        touch(launcher, t, t + 50, MotionEvent.ACTION_UP, 250);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        touch(launcher, t + 150, t + 150, MotionEvent.ACTION_DOWN, 250);
        touch(launcher, t + 150, t + 200, MotionEvent.ACTION_UP, 250);
        assertEquals("com.example.maps", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());

        // Moving a full second ahead keeps the next gesture from being read as another tap.
        t += 1000;
        // The finger goes from y 100 to y 400, which is 300 px down within 100 ms, so it counts as
        // a swipe down; the assistant action starts ACTION_ASSIST and the state stays NORMAL.
        touch(launcher, t, t, MotionEvent.ACTION_DOWN, 100);
        touch(launcher, t, t + 50, MotionEvent.ACTION_MOVE, 250);
        touch(launcher, t, t + 100, MotionEvent.ACTION_UP, 400);
        assertEquals(Intent.ACTION_ASSIST, shadowOf(launcher).getNextStartedActivity().getAction());
        assertTrue(launcher.isInState(LauncherState.NORMAL));

        // getGestureActionName returns a string resource id; every value other than custom_app
        // must name itself with something besides the custom-app string, and the message of a
        // failing assertion is the value itself.
        for (String value : app.getResources().getStringArray(R.array.gesture_action_values)) {
            if (!value.equals("custom_app")) {
                assertNotEquals(value, R.string.gesture_action_custom_app, GestureUtils.getGestureActionName(value));
            }
        }
    }

    // With swipe up on the drawer and two-finger swipe down on Nothing, a second finger before the
    // drag leaves the swipe to the two-finger swipe-up action instead of the overview.
    @Test
    public void twoFingerSwipeUpRunsItsActionBesideTheDrawerSwipe() {
        App.getPreferences().edit().putString("pref_two_finger_swipe_up_action", "custom_app")
                .putString("pref_two_finger_swipe_up_package", "com.example.maps")
                .putString("pref_two_finger_swipe_down_action", "none").commit();
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at (160, 400); the touch helper always uses x 160.
        touch(launcher, t, t, MotionEvent.ACTION_DOWN, 400);
        // Pointer 0 keeps the default id 0, and pointer 1 gets id 1, at x 160 and x 200, both on y
        // 400.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = 160;
        at[1].x = 200;
        at[0].y = at[1].y = 400;
        // The pointer index 1 is shifted into the action bits of ACTION_POINTER_DOWN; the
        // remaining arguments are pointer count 2, meta 0, buttons 0, precisions 1 and 1, then
        // device, edge flags, source and flags all 0.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Both fingers move 150 px up, from y 400 to y 250, before the single-pointer UP at y 100.
        at[0].y = at[1].y = 250;
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        touch(launcher, t, t + 100, MotionEvent.ACTION_UP, 100);
        // Staying in NORMAL shows that the upward swipe did not open the overview, and starting
        // maps shows that the two-finger swipe-up action ran.
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        assertEquals("com.example.maps", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    // A locked app starts only after the biometric prompt succeeds, then stays unlocked for the
    // stored timeout.
    @Test
    public void lockedAppAsksFirstAndStaysUnlockedForTheTimeout() {
        // The timeout is stored as a string; the two-minute idle further down must outlast it.
        App.getPreferences().edit().putBoolean("fingerprint_lock", true)
                .putStringSet("locked_apps", Set.of(MAPS.flattenToString()))
                .putString("fingerprint_lock_timeout", "60000").commit();
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        View icon = mapsIcon(launcher);
        // The first click on the locked icon starts BiometricActivity rather than maps.
        icon.performClick();
        Intent prompt = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BiometricActivity.class.getName(), prompt.getComponent().getClassName());
        // The prompt activity is only created, with the intent the launcher sent, which is enough
        // for the biometric shadow to hold a session.
        Robolectric.buildActivity(BiometricActivity.class, prompt).create();
        // The success is delivered through the main looper, so idle runs before maps shows up as
        // started.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(MAPS, shadowOf(launcher).getNextStartedActivity().getComponent());

        // Inside the timeout, a second click starts maps directly with no prompt.
        icon.performClick();
        assertEquals(MAPS, shadowOf(launcher).getNextStartedActivity().getComponent());
        // idleFor moves the looper clock two minutes ahead, past the timeout, so the third click
        // asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        icon.performClick();
        assertEquals(BiometricActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * This finds the first workspace view whose item targets MAPS.
     */
    private static View mapsIcon(Launcher launcher) {
        return launcher.workspace.getFirstMatch((item, view) -> MAPS.equals(item.getTargetComponent()));
    }

    private static void touch(Launcher launcher, long downTime, long time, int action, float y) {
        // The arguments are down time, event time, action, x, y and meta state; x is always 160.
        launcher.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, 160, y, 0));
    }

    private static void idle() {
        // This runs the tasks posted to the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
