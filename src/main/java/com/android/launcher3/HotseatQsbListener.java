/*
 * Connection callback from the search bridge library that writes the widget's sesameSearchEnabled
 * flag: on connect it copies the user's setting, and on disconnect it forces false.
 */
package com.android.launcher3;

import ninja.sesame.lib.bridge.v1.SesameInitOnComplete;

import projekt.launcher.views.qsb.HotseatQsbWidget;

/** Turns the search bar's Sesame search on (as set) once Sesame connects, off when it drops. */
public class HotseatQsbListener implements SesameInitOnComplete {
    public final HotseatQsbWidget widget;
    public final LauncherPreferences prefs;

    public HotseatQsbListener(HotseatQsbWidget widget, LauncherPreferences prefs) {
        this.widget = widget;
        this.prefs = prefs;
    }

    @Override
    public void onConnect() {
        widget.sesameSearchEnabled = prefs.isSesameWorkspaceSearchEnabled();
    }

    @Override
    public void onDisconnect() {
        widget.sesameSearchEnabled = false;
    }
}
