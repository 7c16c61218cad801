/*
 * Adds the bitmap, status flags and mask flag to an item; getIconInfo returns the item itself
 * unless a subclass overrides it.
 */
package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * An item that carries its own icon bitmap.
 */
public class ItemInfoWithIcon extends ItemInfo {
    public Bitmap iconBitmap;
    public int runtimeStatusFlags;
    /** Draw the icon through the launcher's icon mask. */
    public boolean showMaskIcon;

    // The item whose icon is shown (a masked folder's maskInfo)
    public ItemInfoWithIcon getIconInfo() {
        return this;
    }
}
