package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import projekt.launcher.App;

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

    // core: the page shown, and the dock background colour the scrim draws
    public int currentPage;

    /** The dock background colour as set; -1 (white) while no custom colour is on. */
    public int getBackgroundColor() {
        return App.getDataManager().getDockBackgroundColor();
    }

    // services: the -1 screen overlay and finding an item's view
    /** The -1 screen while its feed is attached, else null. */
    public Launcher.LauncherOverlay launcherOverlay;
    public boolean scrollEventsStarted;
    public float overlayProgress;

    /** The -1 screen covers progress (0..1) of the width: the pages move aside by as much. */
    public void onOverlayScrollChanged(float progress) {
        overlayProgress = progress;
        setTranslationX(progress * getWidth() * (getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -1 : 1));
        setAlpha(1f - progress);
    }

    /** The first view on the pages whose item the visitor accepts, else null. */
    public View getFirstMatch(ItemVisitor visitor) {
        return firstMatch(this, visitor);
    }

    private static View firstMatch(android.view.ViewGroup group, ItemVisitor visitor) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof ItemInfo && visitor.visit((ItemInfo) child.getTag(), child)) {
                return child;
            }
            if (child instanceof android.view.ViewGroup) {
                View match = firstMatch((android.view.ViewGroup) child, visitor);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }
}
