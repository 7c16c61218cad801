/*
 * Loads the launcher activities on whichever thread runs this task, then posts a task to the
 * activity's UI handler. That task opens the chooser dialog with the loaded list, so the dialog is
 * shown on the UI thread.
 */
package com.android.launcher3;

import java.util.List;

import projekt.launcher.activities.ActionChooserActivity;

public final class ItemsLoader implements Runnable {
    public final ActionChooserActivity activity;

    public ItemsLoader(ActionChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final List items = Utilities.getLauncherActivities(activity);
        // Hand the loaded items back to the UI thread
        activity.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                ActionChooserActivity.showChooserDialog(activity, items);
            }
        });
    }
}
