/*
 * Filter hook for the drawer; shouldShowApp as written accepts every component.
 */
package com.android.launcher3;

import android.content.ComponentName;

/**
 * Decides which apps the drawer lists.
 */
public class AppFilter {
    public boolean shouldShowApp(ComponentName component) {
        return true;
    }
}
