/*
 * Groups two small app-list types: the row-tap callback and a comparator that sorts activities by
 * label regardless of case.
 */
package com.android.launcher3;

import android.content.pm.LauncherActivityInfo;

import java.util.Comparator;

/** Shared pieces of the app lists: the row click callback and the label order. */
public final class AppListHelpers {

    /** Called with the adapter position of a tapped row. */
    public interface OnAppSelectedListener {
        void onItemClick(int position);
    }

    /** Orders activities by label, ignoring case. */
    public static class LabelComparator implements Comparator<LauncherActivityInfo> {
        @Override
        public int compare(LauncherActivityInfo a, LauncherActivityInfo b) {
            // Labels are turned into strings and compared with compareToIgnoreCase, so "mail" and
            // "Mail" compare equal.
            return a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString());
        }
    }
}
