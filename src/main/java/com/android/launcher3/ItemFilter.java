/*
 * Subclasses decide per item, given the item and a component name that the caller supplies.
 */
package com.android.launcher3;

import android.content.ComponentName;

/**
 * Selects launcher items, e.g. the ones to remove when a package or user goes away.
 */
public abstract class ItemFilter {
    public abstract boolean matches(ItemInfo item, ComponentName cn);
}
