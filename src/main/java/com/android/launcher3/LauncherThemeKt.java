/*
 * Resolves the launcher's colour theme and accent colour from the private
 * "projekt.launcher_preferences" store, and keeps the AppCompat night-mode setting in line with
 * that theme. A static default theme is fixed at class load and is used whenever the stored theme
 * string is not recognised. getLauncherTheme maps the stored "pref_launcher_theme" string to a
 * LauncherTheme, consulting isNightMode for the automatic variants, and updateNightModeSetting
 * feeds its result into NightModeSettings. The accent colour is read and written under its own key
 * and falls back to the first entry of a colour resource array.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LauncherThemeKt {

    public static final LauncherTheme currentTheme;

    /**
     * Reads the configuration from the application context's resources rather than the caller's,
     * so any night value other than UI_MODE_NIGHT_YES, including undefined, gives false.
     */
    public static final boolean isNightMode(Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        } 
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        Resources resources = applicationContext.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.applicationContext.resources");
        // Night bits of the UI mode
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    static {
        // Maps the fixed default string to a theme once, at class load; with "transparent_theme"
        // this yields TRANSPARENT, and the exception branch fires only if that string is changed
        // to an unlisted name.
        LauncherTheme theme;
    
        String defaultTheme = "transparent_theme";
        if (defaultTheme.equals("light_theme")) {
            theme = LauncherTheme.LIGHT;
        } else if (defaultTheme.equals("dark_theme") || defaultTheme.equals("auto_dark_theme")) {
            theme = LauncherTheme.DARK;
        } else if (defaultTheme.equals("black_theme") || defaultTheme.equals("auto_black_theme")) {
            theme = LauncherTheme.BLACK;
        } else if (defaultTheme.equals("transparent_theme") || defaultTheme.equals("auto_transparent_theme")) {
            theme = LauncherTheme.TRANSPARENT;
        } else {
            throw new IllegalStateException("Unidentified default theme: " + defaultTheme);
        }
    
        currentTheme = theme;
    }

    /**
     * Example: a stored "auto_dark_theme" gives LIGHT while night mode is off and DARK while it is
     * on, and a missing key reads as the default and gives TRANSPARENT.
     */
    public static final LauncherTheme getLauncherTheme(Context context) {
        LauncherTheme theme = LauncherTheme.LIGHT;
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
    
        SharedPreferences preferences = context.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere…RENCES_KEY, MODE_PRIVATE)");
        String defaultTheme = "transparent_theme";
        String launcherTheme = preferences.getString("pref_launcher_theme", defaultTheme);
        if (launcherTheme == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue(launcherTheme, "prefs.getString(KEY_LAUN…R_THEME, DEFAULT_THEME)!!");
        // Automatic themes fall back to the light theme while night mode is off
        if (!StringsKt.startsWith(launcherTheme, "auto_", false) || isNightMode(context)) {
            // Any stored string not listed below, such as an unknown theme name, falls out of the
            // switch to the reset step.
            String value = preferences.getString("pref_launcher_theme", defaultTheme);
            if (value != null) {
                switch (value) {
                    case "transparent_theme":
                        return LauncherTheme.TRANSPARENT;
                    case "auto_dark_theme":
                        return LauncherTheme.DARK;
                    case "light_theme":
                        return LauncherTheme.LIGHT;
                    case "dark_theme":
                        return LauncherTheme.DARK;
                    case "black_theme":
                        return LauncherTheme.BLACK;
                    case "auto_black_theme":
                        return LauncherTheme.BLACK;
                    case "auto_transparent_theme":
                        return LauncherTheme.TRANSPARENT;
                }
            }
    
            // The unrecognised value's key is handed to PreferenceWriter.removeKey, and the
            // class-load default is returned instead.
            PreferenceWriter.removeKey(preferences, "editor", "pref_launcher_theme");
            theme = currentTheme;
        }
    
        return theme;
    }

    /**
     * Acts only when the setting must change: ordinals 1 to 3 force MODE_NIGHT_YES, ordinal 0
     * forces MODE_NIGHT_NO only if the setting is currently YES, and any other ordinal leaves it
     * untouched.
     */
    public static final void updateNightModeSetting(Context context) {
        boolean isNightMode = NightModeSettings.nightModeSetting == AppCompatDelegate.MODE_NIGHT_YES;
        // The first theme turns night mode off, every other theme turns it on
        int ordinal = getLauncherTheme(context).ordinal();
        if (ordinal != 0) {
            if ((ordinal == 1 || ordinal == 2 || ordinal == 3) && !isNightMode) {
                NightModeSettings.setNightModeSetting(AppCompatDelegate.MODE_NIGHT_YES);
            }
        } else if (isNightMode) {
            NightModeSettings.setNightModeSetting(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
    public static final int getAccentColor(Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
    
        int[] resources = context.getResources().getIntArray(R.array.launcher_accent_colors);
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources.getInt…y.launcher_accent_colors)");
    
        SharedPreferences preferences = context.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere…RENCES_KEY, MODE_PRIVATE)");
        // The first entry of launcher_accent_colors is the default when no colour is saved, so
        // that array must not be empty.
        return preferences.getInt("pref_launcher_accent_color", resources[0]);
    }
    
    public static final void setAccentColor(Context context, int color) {
        SharedPreferences preferences = context.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere…RENCES_KEY, MODE_PRIVATE)");
        SharedPreferences.Editor editor = preferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putInt("pref_launcher_accent_color", color);
        // commit writes synchronously and its success result is ignored; a null context fails at
        // getSharedPreferences, since it is not checked first.
        editor.commit();
    }
}
