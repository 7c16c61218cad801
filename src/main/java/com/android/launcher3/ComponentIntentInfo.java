/*
 * Keys a deep shortcut by a ComponentName and a user, reading the package and the shortcut id off
 * the launch intent.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;

/**
 * Identity of a deep shortcut from its launch intent: the app's package with the shortcut id (in
 * the class-name slot) and the user.
 */
public class ComponentIntentInfo {

    public static final String EXTRA_SHORTCUT_ID = "shortcut_id";

    public final ComponentName componentName;
    public final UserHandle user;

    public ComponentIntentInfo(String packageName, UserHandle user, String shortcutId) {
        // The shortcut id sits where a class name would go, so getShortcutId reads it back through
        // getClassName.
        this.componentName = new ComponentName(packageName, shortcutId);
        this.user = user;
    }

    public static ComponentIntentInfo of(Intent intent, UserHandle user) {
        // The package comes from the intent's explicit package, not its component, and the id from
        // the shortcut_id extra.
        return new ComponentIntentInfo(intent.getPackage(), user,
                intent.getStringExtra(EXTRA_SHORTCUT_ID));
    }

    public String getShortcutId() {
        return componentName.getClassName();
    }
}
