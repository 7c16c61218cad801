/*
 * Thin wrapper around the platform ShortcutInfo: callers read the id through getId, and
 * ShortcutQueryHelper takes the wrapped object back out to load the icon.
 */
package com.android.launcher3;

import android.content.pm.ShortcutInfo;

/**
 * A deep shortcut of an app, as {@link ShortcutQueryHelper} finds it.
 */
public class ShortcutInfoCompat {

    public final ShortcutInfo shortcutInfo;

    public ShortcutInfoCompat(ShortcutInfo shortcutInfo) {
        this.shortcutInfo = shortcutInfo;
    }

    public String getId() {
        return shortcutInfo.getId();
    }
}
