package com.android.launcher3.notification;

import android.service.notification.NotificationListenerService;

/**
 * The launcher's notification listener (declared in the manifest). The badge settings check
 * whether the user has granted it notification access.
 */
public class NotificationListener extends NotificationListenerService {
}
