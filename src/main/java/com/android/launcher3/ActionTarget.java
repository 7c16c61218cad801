package com.android.launcher3;

/**
 * Where an item action was started ({@link ShortcutUnpinAction}).
 */
public interface ActionTarget {
}
