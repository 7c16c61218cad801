/*
 * Item whose target component is simply the componentName field, null until it is assigned.
 */
package com.android.launcher3;

import android.content.ComponentName;

/**
 * An item that stands for one component (e.g. a widget provider).
 */
public class ComponentItemInfo extends ItemInfo {
    public ComponentName componentName;

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }
}
