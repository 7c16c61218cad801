package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;

/** B3: a colour chosen for a row is stored and shown; a colour stored behind an off toggle survives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ColorSettingsFragmentTest.NoWallpaperColors.class)
public class ColorSettingsFragmentTest {
    /** Robolectric's own wallpaper shadow does not load on SDK 35; no wallpaper colours are known here. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaperColors {
        @Implementation
        protected WallpaperColors getWallpaperColors(int which) {
            return null;
        }
    }

    static final String KEY = "pref_custom_drawer_background_color";

    static ColorSettingsFragment open(SettingsActivity activity) {
        ColorSettingsFragment fragment = new ColorSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, ColorSettingsFragment.class.getName()).commitNow();
        return fragment;
    }

    @Test
    public void chosenColourIsStoredAndShown() {
        App.getDataManager().prefs.edit().putBoolean("pref_enable_custom_drawer_background", true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ColorSettingsFragment fragment = open(activity);
        fragment.customDrawerBackgroundColorPreference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorDialogs dialog = (ColorDialogs) activity.getSupportFragmentManager()
                .findFragmentByTag("ColorSettingsFragment|scrim");
        dialog.onSwatchClicked(0xFF3366CC);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF3366CC, App.getDataManager().prefs.getInt(KEY, 0));
        assertEquals("#3366CC", fragment.customDrawerBackgroundColorPreference.getSummary().toString());
    }

    @Test
    public void colourBehindOffToggleSurvivesOpening() {
        SharedPreferences prefs = App.getDataManager().prefs;
        prefs.edit().putBoolean("pref_enable_custom_drawer_background", false).putInt(KEY, 0xFF123456).commit();
        open(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        assertEquals(0xFF123456, prefs.getInt(KEY, 0));
    }
}
