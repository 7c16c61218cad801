/*
 * Tests the launcher's overview state changes with synthetic touch gestures, and the overlay close
 * made by the overview callbacks. The swipe helper sends a down, ten moves and an up through
 * dispatchTouchEvent, then drains the main looper. The overlay test registers a Binder for the
 * feed package and records the int each CLOSE_OVERLAY transaction carries. Between the two calls,
 * the activity controller moves the launcher from started to stopped.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.quickstep.OverviewCallbacks;
import com.google.android.libraries.gsa.launcherclient.LauncherClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.ProjektLauncher;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    // A2/F5: a swipe up on the home screen enters the overview, a swipe down on it returns.
    @Test
    public void swipeUpEntersOverviewAndSwipeDownReturns() {
        Launcher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // Moving from y 400 to y 50 goes 350 pixels upward.
        swipe(launcher, 400, 50);
        assertTrue(launcher.isInState(LauncherState.OVERVIEW));
        assertEquals(View.VISIBLE, launcher.getOverviewPanel().getVisibility());
        // The reverse, from 50 to 400, moves downward.
        swipe(launcher, 50, 400);
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        assertEquals(View.GONE, launcher.getOverviewPanel().getVisibility());
    }

    // F5: the overview callbacks close the -1 screen through the launcher's feed client: 601
    // while the launcher is started, 0 once it is stopped.
    @Test
    public void closeAllWindowsClosesOverlay() {
        List<Integer> closes = new ArrayList<>();
        // Records the first int of each CLOSE_OVERLAY call and returns true for every transaction.
        Binder feed = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code == LauncherClient.CLOSE_OVERLAY) closes.add(data.readInt());
                return true;
            }
        };
        // Any bind to a service in the feed package receives this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(LauncherClient.FEED_PACKAGE, "Feed"), feed);
        ActivityController<ProjektLauncher> controller = Robolectric.buildActivity(ProjektLauncher.class).setup();
        // Draining lets the bind connect before closeAllWindows goes through the client.
        shadowOf(Looper.getMainLooper()).idle();
        OverviewCallbacks.get(controller.get()).closeAllWindows();
        // pause and then stop put the launcher in the stopped state for the second call.
        controller.pause().stop();
        OverviewCallbacks.get(controller.get()).closeAllWindows();
        // Exactly two calls reached the binder: the started value first, then the stopped one.
        assertEquals(List.of(601, 0), closes);
    }

    private static void swipe(Launcher launcher, float fromY, float toY) {
        // All events share one down time. Event times step by 10 ms, so the up at 110 ms follows
        // the tenth move at 100 ms.
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i lies i tenths of the way along; from 400 to 50, move 1 is at 365 and move 10
            // is at 50.
            launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idling runs whatever the gesture posted, so the caller sees the final state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
