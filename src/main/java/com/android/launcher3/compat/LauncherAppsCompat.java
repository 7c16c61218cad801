/*
 * Wraps the platform LauncherApps service for one application context. getInstance hands out a
 * shared instance, and most methods pass straight through to the service. The exception is
 * resolveActivity, which scans a package's activity list when the platform finds no match.
 */
package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.List;

/**
 * The platform's LauncherApps, for launchable activities of every user profile.
 */
public class LauncherAppsCompat {
    private static LauncherAppsCompat sInstance;
    public final Context context;
    public final LauncherApps launcherApps;

    public LauncherAppsCompat(Context context) {
        this.context = context;
        launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /**
     * Uses the application context when one exists, else the given context. The shared instance is
     * rebuilt whenever that context differs by identity from the one it holds, so two different
     * application contexts replace each other's instance instead of sharing one.
     */
    public static synchronized LauncherAppsCompat getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.context != app) sInstance = new LauncherAppsCompat(app);
        return sInstance;
    }

    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return launcherApps.getActivityList(packageName, user);
    }

    /** The launchable activity an intent starts (from the activity list when the platform gives none), or null. */
    public LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        LauncherActivityInfo info = intent == null ? null : launcherApps.resolveActivity(intent, user);
        ComponentName component = intent == null ? null : intent.getComponent();
        // A null intent gives null. When the platform resolves nothing but the intent names a
        // component, that package's activity list for the same user is scanned for an exact
        // component match. An intent with no component gets the platform's result as is.
        if (info != null || component == null) return info;
        for (LauncherActivityInfo app : getActivityList(component.getPackageName(), user)) {
            if (app.getComponentName().equals(component)) return app;
        }
        return null;
    }

    public void startActivityForProfile(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        launcherApps.startMainActivity(component, user, sourceBounds, opts);
    }

    public void showAppDetailsForProfile(ComponentName component, UserHandle user) {
        // Opens the details screen with no source bounds and no options.
        showAppDetailsForProfile(component, user, null, null);
    }

    public void showAppDetailsForProfile(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        launcherApps.startAppDetailsActivity(component, user, sourceBounds, opts);
    }
}
