package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The home screen's pages of items.
 */
public class Workspace extends FrameLayout {

    /** Visits an item and its view; true stops the visit. */
    public interface ItemVisitor {
        boolean visit(ItemInfo info, View view);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
