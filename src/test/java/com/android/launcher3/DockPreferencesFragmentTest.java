/*
 * Checks the dock settings screen both on its own and against a running home. The first and last
 * tests fire a switch's change listener directly and check which dependent rows become disabled or
 * hidden. The middle test leaves a launcher stopped and changes rows in a settings activity. It
 * then brings the launcher back with a MAIN intent and checks the hotseat, drawer indicator and
 * search bar it rebuilt.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class DockPreferencesFragmentTest {

    @Test
    public void turningTheDockOffDisablesItsRows() {
        DockPreferencesFragment fragment = ScreenHost.show(new DockPreferencesFragment());
        SwitchPreference dock = fragment.findPreference("pages_enable_dock");
        assertTrue(fragment.findPreference("pages_style_dock").isEnabled());

        // callChangeListener runs only the fragment's listener and stores no value, so the
        // assertions below see only what that listener changes.
        dock.callChangeListener(false);

        assertFalse(fragment.findPreference("pages_style_dock").isEnabled());
        assertFalse(fragment.findPreference("pages_two_row_dock").isEnabled());
        assertFalse(fragment.findPreference("dock_height").isVisible());
    }

    // Issue 25.4: the rows reach the home after HOME: two rows (a plus row, as a paid user left it),
    // the app drawer icon (its tap opens the drawer), a square drawer indicator that rises in;
    // "Show dock" off hides the dock and its search bar.
    @Test
    public void dockRowsReachTheRunningHome() {
        // The home is set up, then paused and stopped, as if the user had left it for settings; it
        // is resumed only after the rows change.
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup().pause().stop();
        DockPreferencesFragment fragment = new DockPreferencesFragment();
        SettingsActivity.showFragment(Robolectric.buildActivity(SettingsActivity.class).setup().get(), fragment, false);
        ShadowLooper.idleMainLooper();
        // Written straight to the preferences with no listener involved, so the home must pick it
        // up on its own when it comes back.
        App.getPreferences().edit().putBoolean("pages_two_row_dock", true).commit();
        ListPreference style = fragment.findPreference("pages_style_indicator");
        // The listener runs first and the value is stored only if it returns true, which is the
        // order a preference follows for a user change.
        if (style.callChangeListener("square")) style.setValue("square");
        SwitchPreference drawerIcon = fragment.findPreference("pages_show_app_drawer_icon");
        if (drawerIcon.callChangeListener(true)) drawerIcon.setChecked(true);
        ShadowLooper.idleMainLooper();
        Launcher launcher = home.newIntent(new Intent(Intent.ACTION_MAIN)).restart().resume().get();
        // Two dock rows show as a vertically oriented hotseat layout.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) launcher.hotseat.getLayout()).getOrientation());
        // A square indicator has a background with a corner radius of zero.
        assertEquals(0f, ((GradientDrawable) launcher.workspace.drawerIndicator.getBackground()).getCornerRadius(), 0f);
        assertTrue(launcher.workspace.drawerIndicator.getAnimation() instanceof TranslateAnimation);
        ((ViewGroup) launcher.hotseat.getLayout().getChildAt(0)).getChildAt(0).performClick();
        // The click above hits the first child of the first dock row, the drawer icon, and it must
        // move the launcher into the all-apps state.
        assertTrue(launcher.isInState(LauncherState.ALL_APPS));

        home.pause().stop();
        SwitchPreference dock = fragment.findPreference("pages_enable_dock");
        if (dock.callChangeListener(false)) dock.setChecked(false);
        ShadowLooper.idleMainLooper();
        launcher = home.newIntent(new Intent(Intent.ACTION_MAIN)).restart().resume().get();
        assertEquals(View.GONE, launcher.hotseat.getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.hotseat_qsb).getVisibility());
    }

    @Test
    public void drawerIndicatorSwitchHidesIndicatorRows() {
        DockPreferencesFragment fragment = ScreenHost.show(new DockPreferencesFragment());
        fragment.findPreference("pages_show_drawer_indicator").callChangeListener(false);
        assertFalse(fragment.findPreference("pages_style_indicator").isVisible());
        assertFalse(fragment.findPreference("pages_indicator_animation").isVisible());
    }
}
