/*
 * Holds a rank that is fixed at construction and cannot change afterwards.
 */
package com.android.launcher3;

/**
 * An item with a fixed position (rank) in its list.
 */
public class IndexedItemBase {
    public final int rank;

    public IndexedItemBase(int rank) {
        this.rank = rank;
    }
}
