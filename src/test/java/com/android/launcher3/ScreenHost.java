/*
 * Test helper that puts a settings fragment on screen inside a real SettingsActivity, started
 * after a ProjektLauncher activity has gone through setup, and returns it once the main looper has
 * run the pending work.
 */
package com.android.launcher3;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;

/** Opens a settings page the way the app does: Settings (over a running launcher) shows it. */
public final class ScreenHost {
    /**
     * Returns the same fragment it is given, so tests keep typed access to its fields. The final
     * looper idle makes the page's views and preferences exist by the time the caller uses them.
     */
    public static <T extends Fragment> T show(T fragment) {
        // Each test is a fresh app, but Robolectric keeps the local broadcast singleton: drop the
        // receivers an earlier test's still-resumed Settings left (the launcher's start sends RELOAD).
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.showFragment(activity, fragment, false);
        ShadowLooper.idleMainLooper();
        return fragment;
    }
}
