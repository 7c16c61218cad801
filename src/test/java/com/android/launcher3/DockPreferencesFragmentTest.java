package com.android.launcher3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DockPreferencesFragmentTest {

    @Test
    public void turningTheDockOffDisablesItsRows() {
        DockPreferencesFragment fragment = ScreenHost.show(new DockPreferencesFragment());
        SwitchPreference dock = fragment.findPreference("pages_enable_dock");
        assertTrue(fragment.findPreference("pages_style_dock").isEnabled());

        dock.callChangeListener(false);

        assertFalse(fragment.findPreference("pages_style_dock").isEnabled());
        assertFalse(fragment.findPreference("pages_two_row_dock").isEnabled());
        assertFalse(fragment.findPreference("dock_height").isVisible());
    }

    @Test
    public void drawerIndicatorSwitchHidesIndicatorRows() {
        DockPreferencesFragment fragment = ScreenHost.show(new DockPreferencesFragment());
        fragment.findPreference("pages_show_drawer_indicator").callChangeListener(false);
        assertFalse(fragment.findPreference("pages_style_indicator").isVisible());
        assertFalse(fragment.findPreference("pages_indicator_animation").isVisible());
    }
}
