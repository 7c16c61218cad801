/*
 * Keeps one process-wide helper for deep-shortcut lookups. getInstance binds it to the application
 * context, queryShortcuts wraps the platform results in ShortcutInfoCompat, and loadIcon takes
 * those wrappers back to fetch each icon. Both lookups fall back to an empty list or null instead
 * of throwing.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up apps' deep shortcuts and their icons through LauncherApps (the launcher must be the
 * default home app to see them; otherwise no shortcuts are found).
 */
public class ShortcutQueryHelper {

    /**
     * Shared by all callers; getInstance is synchronized, so it is created at most once at a time.
     */
    private static ShortcutQueryHelper instance;

    public final LauncherApps launcherApps;

    public ShortcutQueryHelper(Context context) {
        launcherApps = context.getSystemService(LauncherApps.class);
    }

    public static synchronized ShortcutQueryHelper getInstance(Context context) {
        // The helper is rebuilt when the stored one has no LauncherApps service, so a failed
        // service lookup is tried again on the next call; using the application context avoids
        // holding on to an activity.
        if (instance == null || instance.launcherApps == null) {
            instance = new ShortcutQueryHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** The package's dynamic, pinned and manifest shortcuts with the given ids. */
    public List<ShortcutInfoCompat> queryShortcuts(String packageName, List<String> ids,
            UserHandle user) {
        List<ShortcutInfoCompat> result = new ArrayList<>();
        // Without the service the result is an empty, mutable list, never null.
        if (launcherApps == null) return result;
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery()
                .setPackage(packageName)
                .setShortcutIds(ids)
                .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        List<ShortcutInfo> shortcuts;
        try {
            shortcuts = launcherApps.getShortcuts(query, user);
        } catch (SecurityException | IllegalStateException e) {
            shortcuts = null;
        }
        // A null result and a caught exception both end as an empty list.
        if (shortcuts != null) {
            for (ShortcutInfo shortcut : shortcuts) {
                result.add(new ShortcutInfoCompat(shortcut));
            }
        }
        return result;
    }

    public Drawable loadIcon(ShortcutInfoCompat shortcut, int density) {
        // Same fallbacks as queryShortcuts: null when the service is missing or the call is
        // refused.
        if (launcherApps == null) return null;
        try {
            return launcherApps.getShortcutIconDrawable(shortcut.shortcutInfo, density);
        } catch (SecurityException | IllegalStateException e) {
            return null;
        }
    }
}
