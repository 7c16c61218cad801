/*
 * Item model of a folder: it fixes its item type at construction, keeps an optional bitmap that
 * IconCache shows instead of the built folder icon, and holds a plain list of listeners.
 */
package com.android.launcher3;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A folder of items. It may carry a custom icon bitmap.
 */
public class FolderInfo extends ItemInfo {
    public Bitmap folderIcon;
    /**
     * Listeners are untyped and kept in insertion order; adding one twice stores it twice, and
     * remove drops only the first match.
     */
    public final ArrayList<Object> listeners = new ArrayList<>();

    public FolderInfo() {
        itemType = 2;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public void setFolderIcon(Bitmap icon) {
        folderIcon = icon;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    // A masked folder shows as one app's icon (maskInfo), drawn through the mask if showMaskIcon
    public boolean isMask;
    public boolean showMaskIcon;
    public ItemInfoWithIcon maskInfo;
}
