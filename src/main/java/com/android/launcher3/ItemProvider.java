/*
 * A single accessor that lets an action fetch its item at the moment it runs.
 */
package com.android.launcher3;

/**
 * Supplies the item an action works on ({@link ShortcutUnpinAction}).
 */
public interface ItemProvider {
    ItemInfo get();
}
