package com.android.launcher3;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;

/** Opens a settings page the way the app does: Settings (over a running launcher) shows it. */
public final class ScreenHost {
    public static <T extends Fragment> T show(T fragment) {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.showFragment(activity, fragment, false);
        ShadowLooper.idleMainLooper();
        return fragment;
    }
}
