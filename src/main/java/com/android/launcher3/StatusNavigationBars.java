/*
 * The constants carry no data, so callers compare them by identity or by name.
 */
package com.android.launcher3;

/** Immersive mode: which system bars are hidden (ENABLED hides both). */
public enum StatusNavigationBars {
    DISABLED,
    ENABLED,
    HIDE_NAVIGATION_BAR,
    HIDE_STATUS_BAR
}
