/*
 * Gives one shared OverviewCallbacks per process, chosen once by reflection from a class name in
 * the app's resources. Its default closeAllWindows acts on whatever launcher AppGlobals holds at
 * call time.
 */
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.AssistHelper;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;

/**
 * Hooks the overview calls on the launcher. get(ctx) builds the class named by
 * R.string.overview_callbacks_class (with a Context constructor), else this one.
 */
public class OverviewCallbacks {
    private static OverviewCallbacks instance;

    public static synchronized OverviewCallbacks get(Context context) {
        if (instance == null) {
            try {
                instance = (OverviewCallbacks) Class.forName(context.getString(R.string.overview_callbacks_class))
                        .getConstructor(Context.class).newInstance(context.getApplicationContext());
            } catch (ReflectiveOperationException | ClassCastException e) {
                // Any reflection failure, or a named class that is not an OverviewCallbacks, falls
                // back to this base class. The result is cached, so the lookup is never retried.
                instance = new OverviewCallbacks();
            }
        }
        return instance;
    }

    /** Closes the sheets floating over the running launcher and moves its pages back from the -1 feed. */
    public void closeAllWindows() {
        // With no running launcher this does nothing.
        Launcher launcher = AppGlobals.instance == null ? null : AppGlobals.instance.launcher;
        if (launcher != null) {
            AssistHelper.setAssistVisible(launcher, true);
            if (launcher.launcherTab != null) launcher.launcherTab.setOverlayShown(false);
        }
    }
}
