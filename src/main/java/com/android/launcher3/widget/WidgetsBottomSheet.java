/*
 * A bottom sheet for one item. bind stores the item, and closing goes through animateVisibility,
 * which either slides the view down by its own height or removes it at once. In both cases the
 * onDetach hook runs before the view leaves its parent. isOpen is only ever cleared here, so
 * whatever shows the sheet must set it for a close to have any effect.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

/**
 * A sheet about one item that slides up from the bottom of the launcher.
 */
public class WidgetsBottomSheet extends LinearLayout {
    /** The launcher the sheet is shown in; null when the sheet lives elsewhere. */
    public final Launcher launcher;
    public ItemInfo originalItemInfo;
    public boolean isOpen;

    public WidgetsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = context instanceof Launcher ? (Launcher) context : null;
    }

    public void bind(ItemInfo info) {
        originalItemInfo = info;
    }

    public void onWidgetsBound() {
    }

    public void onDetach() {
    }

    public void close(boolean animate) {
        animateVisibility(animate, 200);
    }

    /** Slides the sheet out (over duration ms when animate) and removes it. */
    public void animateVisibility(boolean animate, int duration) {
        if (!isOpen) return;
        // Cleared before the slide starts, so a second close while it runs does nothing.
        isOpen = false;
        if (animate && duration > 0) {
            animate().translationY(getHeight()).setDuration(duration).withEndAction(this::removeSelf);
        } else {
            removeSelf();
        }
    }

    public void removeSelf() {
        onDetach();
        // Only a ViewGroup parent is removed from; with no parent, just onDetach runs.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
