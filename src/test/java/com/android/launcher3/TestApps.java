/*
 * Builds LauncherActivityInfo objects for tests, the type the launcher apps service returns, by
 * calling its hidden constructor through reflection.
 */
package com.android.launcher3;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.os.Process;

import org.robolectric.util.ReflectionHelpers;

/** Launchable apps for tests, as the launcher apps service hands them out (that constructor is hidden). */
public final class TestApps {
    private TestApps() {
    }

    /**
     * Wraps the activity in a LauncherActivityInfoInternal for the current user, with null as its
     * second argument, and hands it to the constructor together with the context.
     */
    public static LauncherActivityInfo info(Context context, ActivityInfo activity) {
        return ReflectionHelpers.callConstructor(LauncherActivityInfo.class, from(Context.class, context),
                from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
    }

    /** The app of package pkg with its main activity pkg.Main. */
    public static LauncherActivityInfo app(Context context, String pkg) {
        // For pkg "com.example.alpha" this gives the component
        // com.example.alpha/com.example.alpha.Main. The application info carries the same package,
        // so both agree.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        return info(context, activity);
    }
}
