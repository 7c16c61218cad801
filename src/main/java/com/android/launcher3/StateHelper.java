/*
 * Holds one SplitController per StateHelper. Its flag is a plain public field, false by default,
 * which isSplitActive just reads.
 */
package com.android.launcher3;

/** State parts the overview asks about. */
public class StateHelper {
    public final SplitController splitController = new SplitController();

    /**
     * The extra header row above the app list, shown between the overview and the drawer. This
     * launcher has no such row yet, so it stays inactive unless a caller sets it.
     */
    public static class SplitController {
        public boolean splitActive;

        public boolean isSplitActive() {
            return splitActive;
        }
    }
}
