/*
 * Builds, once per key, a main/launcher intent targeting the key's component with new-task and
 * reset-task flags. Both fields are final, so the intent is fixed for the object's life.
 */
package com.android.launcher3;

import android.content.Intent;

/** What a search result launches: the launcher intent of the keyed app activity. */
public final class AppLaunchInfo {
    public final ComponentKey key;
    public final Intent intent;

    public AppLaunchInfo(ComponentKey key) {
        this.key = key;
        this.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(key.componentName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
