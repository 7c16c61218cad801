/*
 * The controller only wraps the launcher in a Provider. The Provider builds a global-search or
 * hands-free voice intent limited to the package of the system's global search activity, attaches
 * the bar's bounds as source bounds, and starts it in a new task.
 */
package com.android.launcher3;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.speech.RecognizerIntent;

/** The launcher's search: opens the device's search app for the search bars. */
public class SearchController {
    public final Provider provider;

    public SearchController(Launcher launcher) {
        provider = new Provider(launcher);
    }

    public static class Provider {
        public final Launcher launcher;

        public Provider(Launcher launcher) {
            this.launcher = launcher;
        }

        /**
         * Opens the device's global search app (by voice when {@code useMic}) from {@code bounds};
         * false when there is none to open.
         */
        public boolean canHandle(Rect bounds, boolean useMic) {
            SearchManager searchManager = launcher.getSystemService(SearchManager.class);
            // Without a SearchManager or a global search activity, it returns false and starts
            // nothing.
            ComponentName search = searchManager == null ? null : searchManager.getGlobalSearchActivity();
            if (search == null) return false;
            // Only the package is set, so the system picks whichever activity in that package
            // handles the action; if none does, ActivityNotFoundException is thrown and reported
            // as false.
            Intent intent = new Intent(useMic ? RecognizerIntent.ACTION_VOICE_SEARCH_HANDS_FREE
                    : SearchManager.INTENT_ACTION_GLOBAL_SEARCH)
                    .setPackage(search.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setSourceBounds(bounds);
            try {
                launcher.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
