/*
 * Builds the notification a foreground service posts: the caller sets title and text, then calls
 * build, which uses the launcher icon on the given channel at minimum priority.
 */
package com.android.launcher3;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/** The quiet notification a foreground service shows while it runs. */
public class ForegroundNotification {
    public final Context context;
    public final String channelId;
    public CharSequence title;
    public CharSequence text;

    public ForegroundNotification(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Notification texts are shown on one line: surrounding blanks are dropped. */
    public static CharSequence prepareText(CharSequence text) {
        // Null stays null; any other text becomes a String, so its spans are dropped along with
        // the blanks at its ends.
        return text == null ? null : text.toString().trim();
    }

    public Notification build() {
        // Title and text are read when build is called, so they must be set first; either may
        // still be null.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
    }
}
