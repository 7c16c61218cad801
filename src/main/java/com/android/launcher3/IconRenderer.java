/*
 * Snapshots a FolderIcon by drawing the view into a bitmap of its current laid-out size.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.launcher3.folder.FolderIcon;

/**
 * Draws a folder icon view into a bitmap.
 */
public class IconRenderer {
    public static Bitmap renderBitmap(FolderIcon icon) {
        // A view that is not laid out reports 0, and Bitmap.createBitmap rejects a zero size, so
        // both sides are kept at least 1.
        int w = Math.max(1, icon.getWidth());
        int h = Math.max(1, icon.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
