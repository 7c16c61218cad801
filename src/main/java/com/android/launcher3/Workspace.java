package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import projekt.launcher.App;

/** The home screen pages above the dock. */
public class Workspace extends FrameLayout {
    /** Visits the items on the home screen; returns true to stop. */
    public interface ItemVisitor {
        boolean visit(ItemInfo info, View view);
    }

    public int currentPage;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The dock background colour as set; -1 (white) while no custom colour is on. */
    public int getBackgroundColor() {
        return App.getDataManager().getDockBackgroundColor();
    }
}
