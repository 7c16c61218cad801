/*
 * Handles a tap on an app-list dialog by turning the chosen app into a launch shortcut. It takes
 * the app at the tapped position, builds a start-action intent of kind "custom_app" for its
 * package, and makes a label from a string resource that includes the app's label. It resolves the
 * icon through the app's own package context, then hands intent, label and icon to
 * ActionChooserActivity.finishWithShortcut.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;

import projekt.launcher.activities.ActionChooserActivity;
import projekt.launcher.activities.ActionHandlerActivity;

public final class AppPickerClickListener implements DialogInterface.OnClickListener {
    public final ActionChooserActivity chooserActivity;
    public final AppPickerAdapter appList;

    public AppPickerClickListener(ActionChooserActivity actionChooserActivity, AppPickerAdapter appPickerAdapter) {
        this.chooserActivity = actionChooserActivity;
        this.appList = appPickerAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The dialog position indexes straight into the adapter's app list, so the list must
            // keep the order shown in the dialog.
            LauncherActivityInfo it = this.appList.apps.get(which);
            // A null entry or null application info ends the tap without a result.
            if (it != null) {
                ApplicationInfo appInfo = it.getApplicationInfo();
                if (appInfo != null) {
                    String packageName = appInfo.packageName;
                    // The icon id belongs to the chosen app's resources, so it must be resolved
                    // through that app's own context; this throws if the package is gone.
                    Context packageContext = this.chooserActivity.createPackageContext(packageName, 0);
                    ActionChooserActivity actionChooserActivity = this.chooserActivity;
                    Intent intent = ActionHandlerActivity.companion.createStartActionIntent("custom_app", packageName);
                    Activity context = this.chooserActivity;
                    String string = context.getString(R.string.gesture_shortcut_application,
                            appInfo.loadLabel(context.getPackageManager()));
                    Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(packageContext,
                            appInfo.icon);
                    ActionChooserActivity.finishWithShortcut(actionChooserActivity, intent, string, iconResource);
                }
            }
        } catch (Throwable e) {
            // The outer throw never runs, because rethrow throws first; it only tells the compiler
            // that onClick ends here.
            throw rethrow(e);
        }
    }

    // Lets the checked exception of createPackageContext pass through onClick unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
