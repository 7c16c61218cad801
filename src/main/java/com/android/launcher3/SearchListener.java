/*
 * On every change, the adapter's lists are rebuilt from the activity's full lists, so both
 * narrowing and widening the search start from the unfiltered data. A submit runs the same filter.
 * Matching uses Locale.ROOT; the search text is trimmed, but the names are not.
 */
package com.android.launcher3;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import projekt.launcher.activities.ChooseIconActivity;

/**
 * Filters the icon picker's grid by the search text (names containing it, ignoring case).
 */
public class SearchListener implements SearchView.OnQueryTextListener {
    public final ChooseIconActivity activity;

    public SearchListener(ChooseIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the adapter exists, the change is reported as not handled.
        if (activity.iconAdapter == null) return false;
        String filter = newText == null ? "" : newText;
        if (activity.isDefaultPack) {
            // Keeps the null "all" header at position 0.
            List<String> apps = filter(activity.defaultApps, filter);
            // The null header is added even when no app matches, so this list is never empty.
            apps.add(0, null);
            activity.iconAdapter.updateIcons(apps, null, true, filter);
        } else {
            // Each list keeps its null header in front, and is empty when nothing matches.
            List<String> icons = filter(activity.iconPackIcons, filter);
            List<String> suggested = filter(activity.matchingIcons, filter);
            if (!icons.isEmpty()) icons.add(0, null);
            // Suggestions are also cleared whenever the adapter has noSuggestions set, whatever
            // matched.
            if (!suggested.isEmpty() && !activity.iconAdapter.noSuggestions) suggested.add(0, null);
            else suggested.clear();
            activity.iconAdapter.updateIcons(icons, suggested, false, filter);
        }
        return true;
    }

    public static List<String> filter(List<String> names, String filter) {
        // A blank filter trims away entirely and then matches every name. Null entries in the
        // source list are always dropped.
        String needle = filter.toLowerCase(Locale.ROOT).trim();
        List<String> result = new ArrayList<>();
        for (String name : names) {
            if (name != null && name.toLowerCase(Locale.ROOT).contains(needle)) result.add(name);
        }
        return result;
    }
}
