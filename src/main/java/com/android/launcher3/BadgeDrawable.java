/*
 * Renders a folder as an adaptive icon by taking a snapshot of its live view. create reaches the
 * running launcher through AppGlobals and searches the drag layer's view tree for the view tagged
 * with the folder's id. It scales that view's drawing into a bitmap of the requested size and uses
 * the picture as both foreground and innerDrawable over a transparent background. It works only
 * while the launcher is showing that folder; otherwise it returns null.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A folder's icon as layers: the folder's view on the home screen drawn as the foreground, with
 * {@link #innerDrawable} the same picture on its own.
 */
public class BadgeDrawable extends AdaptiveIconDrawable {

    public final Drawable innerDrawable;

    public BadgeDrawable(Drawable background, Drawable foreground, Drawable innerDrawable) {
        super(background, foreground);
        this.innerDrawable = innerDrawable;
    }

    /**
     * Draws the home screen's view of the folder with this id at the given size; null when the
     * launcher isn't running or shows no such folder.
     */
    public static BadgeDrawable create(Context context, long id, Point size) {
        Launcher launcher = AppGlobals.getInstance(context).launcher;
        // createBitmap throws on zero or negative sizes, so these return null first.
        if (launcher == null || launcher.dragLayer == null || size.x <= 0 || size.y <= 0) {
            return null;
        }
        View folder = findItemView(launcher.dragLayer, id);
        if (folder == null || folder.getWidth() <= 0 || folder.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Maps the folder's size onto the target: a 210x210 view drawn into 105x105 scales 0.5 on
        // both axes. Each axis is scaled on its own, so the aspect can change.
        canvas.scale((float) size.x / folder.getWidth(), (float) size.y / folder.getHeight());
        folder.draw(canvas);
        Drawable picture = new BitmapDrawable(context.getResources(), bitmap);
        return new BadgeDrawable(new ColorDrawable(0), picture, picture);
    }

    private static View findItemView(View view, long id) {
        Object tag = view.getTag();
        // Depth-first search: the first view, in child index order, whose tag is a FolderInfo with
        // this id wins.
        if (tag instanceof FolderInfo && ((FolderInfo) tag).id == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findItemView(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
