/*
 * Colours a settings activity from the stored launcher theme. prepare updates the night-mode
 * setting, and apply reads the theme on each call and paints both the window background and the
 * status bar with one colour.
 */
package com.android.launcher3;

import android.app.Activity;
import android.graphics.Color;

/**
 * Applies the launcher theme to a settings activity: {@link #prepare()} brings the night mode in
 * line with the chosen launcher theme, {@link #apply()} colours the window for that theme.
 */
public class ThemeDelegate {

    public final Activity activity;

    public ThemeDelegate(Activity activity) {
        this.activity = activity;
    }

    public void prepare() {
        LauncherThemeKt.updateNightModeSetting(activity);
    }

    public void apply() {
        // LIGHT is white; BLACK is black; the dark and transparent themes use a dark grey.
        int color;
        // The theme is read on every call, so calling apply again after a theme change recolours
        // the window.
        switch (LauncherThemeKt.getLauncherTheme(activity)) {
            case LIGHT:
                color = Color.WHITE;
                break;
            case BLACK:
                color = Color.BLACK;
                break;
            // Every theme other than LIGHT and BLACK falls through to here, including any value
            // added to the theme enum later.
            default:
                color = 0xFF212121;
                break;
        }
        // The decor view and the status bar get the same colour, so no seam shows between the bar
        // and the content.
        activity.getWindow().getDecorView().setBackgroundColor(color);
        activity.getWindow().setStatusBarColor(color);
    }
}
