/*
 * Keeps a shared per-package count of active notifications. Connecting, every post and every
 * removal rebuild the whole map from the system's active list, and disconnecting empties it. Each
 * change then asks the running launcher's icons to redraw their dots. The map is static, so icons
 * read it through getCount without holding the service.
 */
package com.android.launcher3.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.BubbleTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher's notification listener (declared in the manifest). The badge settings check
 * whether the user has granted it notification access. While connected it keeps how many
 * notifications each package has, and the launcher's icons show a dot for them.
 */
public class NotificationListener extends NotificationListenerService {
    /** Active notifications by package, as last seen; empty while not connected. */
    public static final Map<String, Integer> counts = new HashMap<>();

    /** The number of active notifications of a package (0 when none). */
    public static int getCount(String packageName) {
        Integer count = counts.get(packageName);
        return count == null ? 0 : count;
    }

    @Override
    public void onListenerConnected() {
        reload();
    }

    @Override
    public void onListenerDisconnected() {
        counts.clear();
        updateLauncher();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        reload();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        reload();
    }

    public void reload() {
        // Rebuilt from scratch because a post can also be an update of a notification already
        // counted. Example: two active notifications from one package and one from another give
        // counts of 2 and 1.
        counts.clear();
        StatusBarNotification[] active = getActiveNotifications();
        // getActiveNotifications can return null, which leaves the map empty.
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                counts.put(sbn.getPackageName(), getCount(sbn.getPackageName()) + 1);
            }
        }
        updateLauncher();
    }

    /** Has the launcher's icons show the current dots. */
    public static void updateLauncher() {
        // Does nothing while AppGlobals holds no launcher.
        if (AppGlobals.instance != null && AppGlobals.instance.launcher != null) {
            BubbleTextView.updateDots(AppGlobals.instance.launcher.getWindow().getDecorView());
        }
    }
}
