package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

/** The platform LauncherApps service (apps of every user profile). */
public class LauncherAppsCompat {
    private static LauncherAppsCompat instance;

    private final LauncherApps launcherApps;

    private LauncherAppsCompat(Context context) {
        launcherApps = context.getSystemService(LauncherApps.class);
    }

    public static synchronized LauncherAppsCompat getInstance(Context context) {
        if (instance == null) instance = new LauncherAppsCompat(context.getApplicationContext());
        return instance;
    }

    public LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        return launcherApps.resolveActivity(intent, user);
    }

    public void startActivityForProfile(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        launcherApps.startMainActivity(component, user, sourceBounds, opts);
    }

    public void showAppDetailsForProfile(ComponentName component, UserHandle user) {
        showAppDetailsForProfile(component, user, null, null);
    }

    public void showAppDetailsForProfile(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        launcherApps.startAppDetailsActivity(component, user, sourceBounds, opts);
    }
}
