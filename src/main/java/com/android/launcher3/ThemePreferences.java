/*
 * Four-value enum of theme choices, in declaration order AUTO, LIGHT, DARK, Oled.
 */
package com.android.launcher3;

/** The theme choice the backup sheet is coloured by (LauncherPreferences.getTheme). */
public enum ThemePreferences {
    AUTO, LIGHT, DARK, Oled
}
