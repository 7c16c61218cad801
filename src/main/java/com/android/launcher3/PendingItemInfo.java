/*
 * An ItemInfo that carries one public component name, set at construction, and reports it as its
 * target.
 */
package com.android.launcher3;

import android.content.ComponentName;

/**
 * An item being added (dragged in from the widget or shortcut lists) for a component.
 */
public class PendingItemInfo extends ItemInfo {
    public ComponentName componentName;

    public PendingItemInfo(ComponentName componentName) {
        this.componentName = componentName;
    }

    /**
     * Returns the field as it stands now, so a later write to componentName changes the target.
     */
    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }
}
