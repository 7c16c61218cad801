/*
 * Drawer item for one launchable activity of one user. The second constructor copies the
 * component, label and user from a LauncherActivityInfo and builds the intent that getIntent
 * returns.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

/**
 * An app of the drawer: one launchable activity for one user.
 */
public class AppInfoItem extends ItemInfoWithIcon {
    public ComponentName componentName;
    public Intent intent;

    /**
     * Leaves componentName and intent null, so getIntent returns null until they are set.
     */
    public AppInfoItem() {
        itemType = 0;
    }

    public AppInfoItem(Context context, LauncherActivityInfo info, UserHandle user) {
        itemType = 0;
        componentName = info.getComponentName();
        title = info.getLabel();
        this.user = user;
        // The main/launcher action with NEW_TASK and RESET_TASK_IF_NEEDED makes a tap open or
        // bring forward the app's task like a normal home-screen start.
        intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
