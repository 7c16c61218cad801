/*
 * When visible is true, closes open floating views one after another until getOpenView finds none.
 * Each is cast to WidgetsBottomSheet and closed through close(false).
 */
package com.android.launcher3;

import android.view.View;

import com.android.launcher3.widget.WidgetsBottomSheet;

/** When the overview becomes visible, the sheets floating over the launcher close. */
public final class AssistHelper {
    private AssistHelper() {
    }

    public static void setAssistVisible(Launcher launcher, boolean visible) {
        View open;
        while (visible && (open = FloatingView.getOpenView(launcher)) != null) {
            ((WidgetsBottomSheet) open).close(false);
        }
    }
}
