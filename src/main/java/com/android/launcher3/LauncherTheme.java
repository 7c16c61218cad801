/*
 * Enumerates the four selectable launcher themes, from light through transparent.
 */
package com.android.launcher3;

/** The launcher themes; the order is the one the theme and search-bar colour code branch on. */
public enum LauncherTheme {
    LIGHT,
    DARK,
    BLACK,
    TRANSPARENT
}
