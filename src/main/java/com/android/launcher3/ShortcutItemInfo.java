/*
 * Pairs a shortcut-config activity with an ItemInfo; the constructor always sets itemType to 6, so
 * code that switches on the item type treats it as that kind.
 */
package com.android.launcher3;

import com.android.launcher3.compat.ShortcutConfigActivityInfo;

/**
 * A shortcut being added through an app's shortcut-config activity.
 */
public class ShortcutItemInfo extends ItemInfo {

    public final ShortcutConfigActivityInfo activityInfo;

    public ShortcutItemInfo(ShortcutConfigActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
        this.itemType = 6;
    }
}
