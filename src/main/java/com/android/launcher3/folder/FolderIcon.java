/*
 * A folder's icon view: it creates its preview child in the constructor. It exposes, as public
 * fields for other code to set, the folder's info, its opened folder view and a flag for drawing
 * without the preview.
 */
package com.android.launcher3.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.FolderInfo;

/**
 * A folder's icon on the home screen: a preview of its first items over the folder background.
 */
public class FolderIcon extends FrameLayout {
    public FolderInfo mInfo;
    /** The opened folder, a listener of mInfo. */
    public View mFolder;
    /** The preview of the folder's items. */
    public View previewView;
    /** Set while the icon is drawn without its preview. */
    public boolean suppressPreview;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The preview is a plain View added as the first child, so any later children draw over
        // it.
        previewView = new View(context);
        addView(previewView);
    }
}
