/*
 * Walks the launcher window's view tree depth first from the decor view and returns the first
 * WidgetsBottomSheet whose isOpen flag is set, or null when there is none.
 */
package com.android.launcher3;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.widget.WidgetsBottomSheet;

/** Finds the sheet that floats open over the launcher, if any. */
public final class FloatingView {
    private FloatingView() {
    }

    public static View getOpenView(Launcher launcher) {
        return findOpen(launcher.getWindow().getDecorView());
    }

    private static View findOpen(View view) {
        // An open sheet is returned before its children are searched, while a closed sheet that is
        // a ViewGroup is still searched like any other group.
        if (view instanceof WidgetsBottomSheet && ((WidgetsBottomSheet) view).isOpen) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View open = findOpen(group.getChildAt(i));
                if (open != null) {
                    return open;
                }
            }
        }
        return null;
    }
}
