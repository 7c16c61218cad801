/*
 * Reads the user's ordered list of overview buttons from preferences, gives each button key its
 * display title and runs the action behind a key. load falls back to OverviewItemsFragment's
 * default keys when nothing is stored, sorts every entry by its numeric index and drops rows that
 * are ticked off. run first returns the launcher to NORMAL, then hands the key to GestureUtils,
 * the feed controller or an activity start, and reports success as a boolean.
 */
package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;

/**
 * The overview's buttons: the entries the overview items editor stores in key_overview_items
 * ("key:index", ":off" appended while the row is unticked), and the action each key runs.
 */
public final class OverviewItems {
    private OverviewItems() {}

    /** The shown keys in stored order; the editor's defaults while nothing is stored. */
    public static List<String> load() {
        Set<String> stored = App.getDataManager().prefs.getStringSet("key_overview_items", null);
        List<String[]> entries = new ArrayList<>();
        if (stored == null || stored.isEmpty()) {
            for (int i = 0; i < OverviewItemsFragment.defaultItemKeys.length; i++) {
                // The position i is appended to each default, which must end in ':' so that the
                // split gives {key, index}.
                entries.add((OverviewItemsFragment.defaultItemKeys[i] + i).split(":"));
            }
        } else {
            for (String entry : stored) {
                // A Set has no dependable iteration order, so the order comes only from the index
                // sort below.
                entries.add(entry.split(":"));
            }
        }
        // Orders entries by their second field; an entry that lacks one or holds a non-number
        // makes load throw. For example, {"settings:1", "wallpaper:0"} yields wallpaper, then
        // settings.
        entries.sort(Comparator.comparingInt(parts -> Integer.parseInt(parts[1])));
        List<String> keys = new ArrayList<>();
        for (String[] parts : entries) {
            // Two-field entries are always shown; a third field hides the row only when it equals
            // OFF, so any other suffix keeps it.
            if (parts.length < 3 || !OverviewItemsFragment.OFF.equals(parts[2])) keys.add(parts[0]);
        }
        return keys;
    }

    public static int getTitle(String key) {
        // Keys must match the cases in run; any other key gets the overview_unknown title, and a
        // null key throws NullPointerException.
        switch (key) {
            case "qs_pulldown": return R.string.overview_qs_pulldown;
            case "qs_expand": return R.string.overview_qs_expand;
            case "lock_screen": return R.string.overview_lock_screen;
            case "assistant": return R.string.overview_open_assistant;
            case "google_search": return R.string.overview_google_search;
            case "default_page": return R.string.overview_default_page;
            case "google_page": return R.string.overview_google_page;
            case "system_settings": return R.string.overview_system_settings;
            case "wallpaper": return R.string.overview_wallpaper;
            case "widgets": return R.string.overview_widgets;
            case "iconpack": return R.string.overview_iconpack;
            case "edit_page": return R.string.overview_edit_page;
            case "settings": return R.string.overview_settings;
            default: return R.string.overview_unknown;
        }
    }

    /**
     * Leaves the overview and runs the item's action: the gesture actions through GestureUtils
     * (the home screen ones on the launcher), the Google page opens the -1 feed, the rest open
     * their screen ("edit_page" the Pages settings). False when it could not run.
     */
    public static boolean run(Launcher launcher, String key, PointF origin) {
        // Runs before the switch, so even an unknown key, which returns false, still leaves the
        // overview.
        launcher.stateManager.goToState(LauncherState.NORMAL, false);
        switch (key) {
            case "qs_pulldown":
                return GestureUtils.launchAction(launcher, "notifications", null, false, origin, false);
            case "qs_expand":
                return GestureUtils.launchAction(launcher, "quick_settings", null, false, origin, false);
            case "lock_screen":
            case "assistant":
            case "default_page":
                // These three keys go to GestureUtils unchanged, while the other gesture cases
                // above map to a different action name.
                return GestureUtils.launchAction(launcher, key, null, false, origin, false);
            case "google_search":
                return GestureUtils.launchAction(launcher, "app_search", null, false, origin, false);
            case "iconpack":
                return GestureUtils.launchAction(launcher, "show_iconpack", null, false, origin, false);
            case "google_page":
                return FeedSwipeController.openFeed(launcher);
            case "system_settings":
                return start(launcher, new Intent(Settings.ACTION_SETTINGS));
            case "wallpaper":
                // A chooser lets the user pick which app handles ACTION_SET_WALLPAPER.
                return start(launcher, Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                        launcher.getString(R.string.overview_wallpaper)));
            case "widgets":
                // widgets, edit_page and settings all open SettingsActivity and differ only in the
                // boolean extra they add.
                return start(launcher, new Intent(launcher, SettingsActivity.class)
                        .putExtra("launch_widgets_fragment", true));
            case "edit_page":
                return start(launcher, new Intent(launcher, SettingsActivity.class)
                        .putExtra("launch_pages_fragment", true));
            case "settings":
                return start(launcher, new Intent(launcher, SettingsActivity.class));
            default:
                return false;
        }
    }

    private static boolean start(Launcher launcher, Intent intent) {
        // Only ActivityNotFoundException becomes false; any other exception from startActivity
        // propagates to the caller.
        try {
            launcher.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
