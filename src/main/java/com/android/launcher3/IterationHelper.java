/*
 * Looks up the value stored at an index of a CompactHashMap.
 */
package com.android.launcher3;

/**
 * Reads the entry at an index of a {@link CompactHashMap}; {@link MapIterator}s are built with one.
 */
public interface IterationHelper {
    Object valueAt(CompactHashMap map, int index);
}
