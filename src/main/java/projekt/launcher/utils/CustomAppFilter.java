package projekt.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserHandle;

import com.android.launcher3.AppFilter;
import com.android.launcher3.AppGlobals;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.PackageUpdatedTask;
import com.android.launcher3.compat.UserManagerCompat;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;

/**
 * App filter that hides every component listed in either of two string-set preferences, and always
 * hides the launcher's own activity.
 */
public class CustomAppFilter extends AppFilter {

    public final ComponentName launcherComponent;

    /**
     * Returns the set of the hidden apps' flattened ComponentName strings.
     *
     * @return A set of hidden apps
     */
    public static Set<String> getHiddenApps() {
        // A missing key yields a new empty set; an existing entry comes back as the preferences'
        // own set, so callers copy before changing it.
        Set<String> value = App.getInstance().preferences.getStringSet("all_apps_hide", new LinkedHashSet<>());
        // Ends in a NullPointerException; nothing is returned for a null read.
        if (value == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return value;
    }

    /**
     * Sets the specified component hiddenness.
     *
     * @param context The context
     * @param component The ComponentName string
     * @param hidden {@code true} if hidden, {@code false} otherwise
     */
    public static void setAppHidden(Context context, String component, boolean hidden) {
        // Work on a copy: the set handed out by the preferences must not be modified in place
        Set<String> apps = new LinkedHashSet<>(getHiddenApps());
        try {
            if (hidden) apps.add(component);
            else apps.remove(component);
        } catch (UnsupportedOperationException e) {
        }
        // Persisted before refreshing because shouldShowApp reads the preference on every call, so
        // any filtering after this sees the change.
        setHiddenApps(apps);
        refreshUserProfiles(context);
    }

    /**
     * Refreshes every user profile, since a stored component string carries no user.
     */
    public static void refreshUserProfiles(Context context) {
        LauncherModel modelWriter = AppGlobals.getInstance(context).model;
        for (UserHandle user : UserManagerCompat.getInstance(context).getUserProfiles()) {
            // Queue a model update task (operation 8) for every user profile
            modelWriter.enqueueModelUpdateTask(new PackageUpdatedTask(8, user));
        }
    }

    public static void setHiddenApps(Set<String> value) {
        App prefs = App.getInstance();

        // A null set ends in an exception before the editor is opened, so the stored value stays
        // unchanged.
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        }

        SharedPreferences.Editor edit = prefs.preferences.edit();
        Intrinsics.checkNotNullExpressionValue(edit, "editor");
        edit.putStringSet("all_apps_hide", value);
        // commit writes synchronously, so callers that refresh afterwards read the new set; its
        // success result is ignored.
        edit.commit();
    }

    public static Set<String> getHiddenDashboards() {
        Set<String> value = App.getInstance().preferences.getStringSet("all_dashboards_hide", new LinkedHashSet<>());
        if (value == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return value;
    }

    public static void setDashboardHidden(Context context, String widget, boolean hidden) {
        // Work on a copy: the set handed out by the preferences must not be modified in place
        Set<String> widgets = new LinkedHashSet<>(getHiddenDashboards());
        // Adding an entry that is already present, or removing an absent one, leaves the set
        // unchanged.
        if (hidden) widgets.add(widget);
        else widgets.remove(widget);
        App prefs = App.getInstance();
        SharedPreferences.Editor edit = prefs.preferences.edit();
        Intrinsics.checkNotNullExpressionValue(edit, "editor");
        edit.putStringSet("all_dashboards_hide", widgets);
        edit.commit();
        refreshUserProfiles(context);
    }

    @Override
    public boolean shouldShowApp(ComponentName component) {
        // Matching uses flattenToString, such as "com.example/com.example.Main", so entries stored
        // in the short form never match.
        return !getHiddenApps().contains(component.flattenToString())
                && !getHiddenDashboards().contains(component.flattenToString())
                && !component.equals(launcherComponent);
    }

    public CustomAppFilter(Context context) {
        this.launcherComponent = new ComponentName(context, ProjektLauncher.class);
    }
}
