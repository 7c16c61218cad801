/*
 * Makes the overview panel visible and topmost, fading it in when asked to.
 */
package com.android.launcher3;

import android.view.View;

/** Brings the overview panel to the front of the home screen. */
public final class OverviewController {
    private OverviewController() {
    }

    public static void showOverview(Launcher launcher, boolean animate) {
        View panel = launcher.getOverviewPanel();
        panel.setVisibility(View.VISIBLE);
        panel.bringToFront();
        // Fades over OVERVIEW's 250 ms only when requested and when the panel is not already
        // opaque; without animate, a translucent panel keeps its alpha.
        if (animate && panel.getAlpha() < 1f) {
            panel.animate().alpha(1f).setDuration(LauncherState.OVERVIEW.transitionDuration);
        }
    }
}
