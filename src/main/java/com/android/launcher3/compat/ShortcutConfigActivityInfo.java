/*
 * Pairs one shortcut-config activity with its LauncherActivityInfo and loads that activity's icon
 * from the IconCache, looked up by a key built from its component name.
 */
package com.android.launcher3.compat;

import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

import com.android.launcher3.IconCache;

/**
 * An app's shortcut-config activity (the one that makes a shortcut for the home screen).
 */
public class ShortcutConfigActivityInfo {

    /**
     * Set once in the constructor; its component name gives the icon's cache key.
     */
    public final LauncherActivityInfo info;

    public ShortcutConfigActivityInfo(LauncherActivityInfo info) {
        this.info = info;
    }

    /** The activity's icon, as the icon cache loads it. */
    public Drawable getFullResIcon(IconCache cache) {
        return cache.getIcon(cache.getCacheKey(info.getComponentName()));
    }
}
