/*
 * A Binder subclass, so an instance can travel in an Intent's extras. applyTo attaches it under
 * EXTRA_CALLBACK; on the launcher's side handleIntent finds it, removes it and calls
 * onLauncherReady. The instanceof check only passes for an object in the same process, because a
 * binder from another process arrives as a proxy, and that intent is then reported as carrying no
 * callback.
 */
package com.android.launcher3;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Work to run once the home screen is in front: it rides on the HOME intent as a binder extra
 * ({@link #applyTo}); the launcher hands its intents to {@link #handleIntent}.
 */
public abstract class LauncherCallback extends Binder {
    public static final String EXTRA_CALLBACK = "launcher.state_handler";

    public abstract boolean onLauncherReady(Launcher launcher, boolean alreadyOnHome);

    public final void applyTo(Intent intent) {
        Bundle extras = new Bundle();
        // The extras are merged into the intent, so a callback already under the same key is
        // replaced.
        extras.putBinder(EXTRA_CALLBACK, this);
        intent.putExtras(extras);
    }

    /** Runs and removes the callback an intent carries; false when it carries none. */
    public static boolean handleIntent(Launcher launcher, Intent intent, boolean alreadyOnHome) {
        Bundle extras = intent.getExtras();
        if (extras == null) return false;
        IBinder binder = extras.getBinder(EXTRA_CALLBACK);
        if (!(binder instanceof LauncherCallback)) return false;
        // Removed before it runs, so handling the same intent again (the activity's getIntent
        // after a recreate, for example) does not run it twice.
        intent.removeExtra(EXTRA_CALLBACK);
        return ((LauncherCallback) binder).onLauncherReady(launcher, alreadyOnHome);
    }
}
