/*
 * Maps gesture action keys to their display strings and runs them. launchAction sorts each key
 * onto one of three paths: home screen actions go to the context when it implements
 * LauncherActionHandler, and shade actions call the status bar service by reflection. The rest
 * build an intent that is started once at the end, with a new-task flag when asked. Every failure
 * becomes a false return rather than an exception.
 */
package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.annotation.StringRes;

import projekt.launcher.gestures.sleep.ScreenLock;

/** The gesture / shortcut actions: their names and how each one is run. */
public final class GestureUtils {

    /** A context that runs the home screen actions itself (the launcher). */
    public interface LauncherActionHandler {
        /**
         * Returns whether the launcher ran the action; origin is the touch point and may be null.
         */
        boolean onLauncherAction(String action, PointF origin);
    }

    private GestureUtils() {}

    @StringRes
    public static int getGestureActionName(String action) {
        // Any key not listed, such as "custom_app" or "quick_settings", falls to the custom app
        // name, and "notifications" and "qs_pulldown" share one string.
        switch (action) {
            case "all_apps": return R.string.gesture_action_all_apps;
            case "default_page": return R.string.gesture_action_default_page;
            case "show_overview": return R.string.gesture_action_show_overview;
            case "hide_content": return R.string.gesture_action_hide_content;
            case "show_iconpack": return R.string.gesture_action_show_iconpack;
            case "app_search": return R.string.gesture_action_app_search;
            case "notifications":
            case "qs_pulldown": return R.string.gesture_action_notifications;
            case "lock_screen": return R.string.gesture_action_lock_screen;
            case "none": return R.string.gesture_action_none;
            case "sesame_search": return R.string.sesame_search_dialog_title;
            case "assistant": return R.string.gesture_action_assistant;
            default: return R.string.gesture_action_custom_app;
        }
    }

    /**
     * Runs an action: "custom_app" opens the launch activity of {@code pkg} (from {@code origin}),
     * "notifications" ("qs_pulldown") pulls the shade down, "quick_settings" expands quick settings,
     * "lock_screen" locks the screen, "assistant" opens the assistant, "sesame_search" Sesame's search;
     * home screen actions run on the launcher. Returns false when the action could not be run ("none",
     * unknown action, app not installed or not launchable).
     */
    public static boolean launchAction(Context context, String action, String pkg, boolean fromGesture,
            PointF origin, boolean newTask) {
        Intent intent;
        switch (action) {
            case "all_apps":
            case "default_page":
            case "show_overview":
            case "hide_content":
            case "show_iconpack":
            case "app_search":
                // A plain Context, such as a service or the application, cannot run these, so they
                // return false there.
                return context instanceof LauncherActionHandler
                        && ((LauncherActionHandler) context).onLauncherAction(action, origin);
            case "notifications":
            case "qs_pulldown":
                return expandStatusBar(context, "expandNotificationsPanel");
            case "quick_settings":
                return expandStatusBar(context, "expandSettingsPanel");
            case "lock_screen":
                return ScreenLock.lockScreen(context);
            case "custom_app":
                if (pkg == null || pkg.isEmpty()) return false;
                // Null means the package is missing or has no launcher activity.
                intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent == null) return false;
                if (origin != null) {
                    // A zero-size rect at the touch point, so the opening animation can start from
                    // there; for example, origin (120.7, 340.2) gives (120, 340, 120, 340).
                    intent.setSourceBounds(new Rect((int) origin.x, (int) origin.y, (int) origin.x, (int) origin.y));
                }
                break;
            case "assistant":
                intent = new Intent(Intent.ACTION_ASSIST);
                break;
            case "sesame_search":
                intent = new Intent("ninja.sesame.app.action.OPEN_SEARCH").setPackage("ninja.sesame.app.edge");
                break;
            default:
                return false;
        }
        // Needed when the context is not an Activity, which otherwise cannot start an activity.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static boolean expandStatusBar(Context context, String panel) {
        try {
            // The service is looked up by name and its panel method is called by name, so a
            // missing service, a missing method or an access failure all read as false.
            Object statusBar = context.getSystemService("statusbar");
            if (statusBar == null) return false;
            statusBar.getClass().getMethod(panel).invoke(statusBar);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
