package com.android.launcher3;

import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertController;

/**
 * On every scroll it updates the top and bottom shadow views, so each shows only while the list
 * can scroll further in that direction.
 */
public class DialogScrollListener implements AbsListView.OnScrollListener {

    public final View topShadow;
    public final View bottomShadow;

    public DialogScrollListener(AlertController alertController, View topShadow, View bottomShadow) {
        this.topShadow = topShadow;
        this.bottomShadow = bottomShadow;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        AlertController.manageScrollIndicators(view, this.topShadow, this.bottomShadow);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
