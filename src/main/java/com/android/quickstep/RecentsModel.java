/*
 * Keeps one process-wide list of this app's tasks, read from ActivityManager on first use and
 * reused until resetAssistCache drops it. The overview reads it through getTasks.
 */
package com.android.quickstep;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent tasks shown in the overview. This launcher is not the system recents provider, so it
 * sees only its own app's tasks (ActivityManager.getAppTasks).
 */
public class RecentsModel {
    private static RecentsModel instance;

    public final Context context;
    private List<ActivityManager.RecentTaskInfo> assistCache;

    private RecentsModel(Context context) {
        this.context = context;
    }

    public static synchronized RecentsModel getInstance(Context context) {
        if (instance == null) {
            instance = new RecentsModel(context.getApplicationContext());
        }
        return instance;
    }

    /** The tasks, loaded once until resetAssistCache(). */
    public List<ActivityManager.RecentTaskInfo> getTasks() {
        // Every caller gets the same list object, so tasks are only reloaded after
        // resetAssistCache. An app with no tasks caches an empty list, not null.
        if (assistCache == null) {
            assistCache = new ArrayList<>();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                assistCache.add(task.getTaskInfo());
            }
        }
        return assistCache;
    }

    public void resetAssistCache() {
        assistCache = null;
    }
}
