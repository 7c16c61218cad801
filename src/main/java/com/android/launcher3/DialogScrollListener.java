/*
 * Shows a top or bottom shadow view while a dialog's list can still scroll in that direction,
 * updating both shadows on every scroll callback.
 */
package com.android.launcher3;

import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;

public class DialogScrollListener implements AbsListView.OnScrollListener {

    public final View topShadow;
    public final View bottomShadow;

    public DialogScrollListener(AlertDialog alertController, View topShadow, View bottomShadow) {
        this.topShadow = topShadow;
        this.bottomShadow = bottomShadow;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // AlertController.manageScrollIndicators is package-private in appcompat: the same work inline.
        if (this.topShadow != null) {
            // canScrollVertically(-1) is true when content lies above the viewport. INVISIBLE
            // keeps the shadow's layout space, so the list does not shift when the shadow toggles.
            this.topShadow.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (this.bottomShadow != null) {
            this.bottomShadow.setVisibility(view.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Left empty because visibility depends only on scroll position, which onScroll already
     * reports.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
