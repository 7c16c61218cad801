/*
 * Connects the launcher's overlay to its Workspace. It tracks whether the overlay is shown,
 * forwards scroll progress, and stores masked flags in shared preferences under
 * pref_persistent_flags. The constructor loads the stored flags, so setPersistentFlags writes only
 * on a real change. setOverlayProgress has no effect until setOverlayShown(true) has run once,
 * because that call is what creates overlayCallbacks.
 */
package com.android.launcher3;

import com.google.android.libraries.gsa.launcherclient.LauncherClient;

public class LauncherOverlayManager implements Launcher.LauncherOverlay, OverlayStateListener {
    public final Launcher launcher;

    public LauncherClient launcherClient;
    public Launcher.OverlayCallbacks overlayCallbacks;

    public int persistentFlags;
    public boolean flagsChanged = false;

    public boolean overlayShown = false;

    public LauncherOverlayManager(Launcher l) {
        this.launcher = l;
        this.persistentFlags = Utilities.getSharedPrefs(l)
                .getInt("pref_persistent_flags", 0);
    }

    @Override
    public void setPersistentFlags(int flags) {
        // Only bits 0x08 and 0x10 are kept. For example, 0x1F becomes 0x18 and 0x07 becomes 0, so
        // a caller passing only low bits stores 0.
        flags &= 0x18;
        if (flags != persistentFlags) {
            flagsChanged = true;
            persistentFlags = flags;
            // apply() commits to memory at once and writes to disk in the background.
            Utilities.getSharedPrefs(launcher).edit()
                    .putInt("pref_persistent_flags", flags).apply();
        }
    }

    @Override
    public void setOverlayProgress(float progress) {
        if (overlayCallbacks != null) {
            // The callbacks are always created for this launcher.
            Workspace w = launcher.workspace;
            if (w != null) {
                w.onOverlayScrollChanged(progress);
            }
        }
    }

    @Override
    public void setOverlayShown(boolean shown) {
        // A repeated call with the same value does nothing.
        if (shown != overlayShown) {
            overlayShown = shown;
            LauncherOverlayManager overlay = shown ? this : null;
            if (overlay != null) {
                overlay.overlayCallbacks = launcher.new OverlayCallbacksImpl();
            }
            // Unlike setOverlayProgress, this path needs launcher.workspace to be non-null.
            Workspace workspace = launcher.workspace;
            workspace.launcherOverlay = overlay;
            // Each show or hide resets the workspace's scroll tracking and reports zero progress.
            // When hiding, the overlay passed is null.
            workspace.scrollEventsStarted = false;
            workspace.onOverlayScrollChanged(0f);
        }
    }
}
