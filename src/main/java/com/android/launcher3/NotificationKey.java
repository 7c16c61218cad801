/*
 * Identifies a status bar notification by its key, and carries its shortcut id and a count that is
 * never below 1. Equality and hashing use only the key, so keys can be compared or collected
 * without regard to count.
 */
package com.android.launcher3;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationKey {

	public final String key;
	public final String shortcutId;
	public int count;

	public NotificationKey(String key, String shortcutId, int count) {
		this.key = key;
		this.shortcutId = shortcutId;
		// Counts of zero or less become 1, e.g. a notification number of 0 gives 1.
		this.count = Math.max(1, count);
	}

	public static NotificationKey fromStatusBarNotification(StatusBarNotification sbn) {
		// The shortcut id is read only on Oreo or later and is null before that.
		boolean supportsShortcuts = Utilities.ATLEAST_OREO;
		Notification notification = sbn.getNotification();
		return new NotificationKey(sbn.getKey(),
				supportsShortcuts ? notification.getShortcutId() : null, notification.number);
	}

	public static List<String> getKeys(List<NotificationKey> notificationKeys) {
		List<String> keys = new ArrayList<>(notificationKeys.size());
		for (NotificationKey notificationKey : notificationKeys) {
			keys.add(notificationKey.key);
		}
		return keys;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NotificationKey))
			return false;
		NotificationKey other = (NotificationKey) o;
		// Two keys that differ only in shortcut id or count are equal.
		return other.key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
