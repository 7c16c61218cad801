/*
 * A concrete item that passes its rank unchanged to the base constructor.
 */
package com.android.launcher3;

public class IndexedItem extends IndexedItemBase {

    public IndexedItem(int rank) {
        super(rank);
    }
}
