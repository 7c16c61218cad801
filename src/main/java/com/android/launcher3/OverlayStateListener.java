/*
 * Implementers receive flag bits, a float progress and a shown state as separate calls.
 */
package com.android.launcher3;

/** What the -1 screen feed reports to the launcher. */
public interface OverlayStateListener {
    void setPersistentFlags(int flags);

    void setOverlayProgress(float progress);

    void setOverlayShown(boolean shown);
}
