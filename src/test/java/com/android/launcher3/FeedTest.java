/*
 * Checks the feed to the left of the first page end to end, against a Binder registered as the
 * feed service. The binder records the launcher client transactions it receives. This lets the
 * test compare the exact calls made by a swipe, by a HOME intent, and by a second swipe after the
 * feed page is hidden. Alongside the calls it checks the launcher's overlay state.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.libraries.gsa.launcherclient.LauncherClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.utils.CustomAppFilter;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    // A2/F5: a swipe right on the first page pulls in the feed with its theme, HOME closes it
    // through the overview callbacks, and "Hidden pages: Feed" turns the swipe off.
    @Test
    public void swipeRightOpensFeedHomeClosesItHiddenPageTurnsItOff() {
        List<String> calls = new ArrayList<>();
        // Returning true marks every transaction as handled; codes outside the switch are accepted
        // but not recorded.
        Binder feed = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                switch (code) {
                    case LauncherClient.CLOSE_OVERLAY: calls.add("close " + data.readInt()); break;
                    case LauncherClient.START_SCROLL: calls.add("start"); break;
                    case LauncherClient.END_SCROLL: calls.add("end"); break;
                    case LauncherClient.SET_THEME: calls.add("theme " + data.readString()); break;
                    // Only a scroll at progress 1 is recorded, so the list stays the same whatever
                    // intermediate progress values are sent.
                    case LauncherClient.ON_SCROLL: if (data.readFloat() == 1f) calls.add("scroll 1"); break;
                }
                return true;
            }
        };
        // From here on, binding to the feed component connects to the recording binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(LauncherClient.FEED_PACKAGE, "Feed"), feed);
        ActivityController<ProjektLauncher> controller = Robolectric.buildActivity(ProjektLauncher.class).setup();
        Launcher launcher = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The theme is written after the launcher has started, and the expected "theme light"
        // shows that it is read again when the swipe begins.
        App.getDataManager().prefs.edit().putString("pref_minus_one_theme", "light").commit();

        swipeRight(launcher);
        assertEquals(List.of("theme light", "start", "scroll 1", "end"), calls);
        assertTrue(launcher.launcherTab.overlayShown);
        assertEquals(1f, launcher.workspace.overlayProgress, 0f);

        calls.clear();
        // A HOME intent while the feed is open must close it; the int sent with the close is
        // recorded exactly as received.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertEquals(List.of("close 601"), calls);
        assertFalse(launcher.launcherTab.overlayShown);
        assertEquals(0f, launcher.workspace.overlayProgress, 0f);

        calls.clear();
        // With the feed page hidden, the same swipe must send nothing at all to the feed.
        CustomAppFilter.setDashboardHidden(launcher, "minus_one", true);
        swipeRight(launcher);
        assertEquals(List.of(), calls);
        assertFalse(launcher.launcherTab.overlayShown);
    }

    /**
     * A right drag near the left edge: down at x 20, ten moves 28 px apart every 10 ms up to x
     * 300, then up at x 300 after 110 ms, all at y 200.
     */
    private static void swipeRight(Launcher launcher) {
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        for (int i = 1; i <= 10; i++) {
            launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 20 + 28 * i, 200, 0));
        }
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 300, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
