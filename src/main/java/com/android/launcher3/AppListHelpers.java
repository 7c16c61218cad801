package com.android.launcher3;

import android.content.pm.LauncherActivityInfo;

import java.util.Comparator;

/** Shared pieces of the app checklists. */
public final class AppListHelpers {

    /** Told the position of the row the user tapped. */
    public interface OnAppSelectedListener {
        void onAppSelected(int position);
    }

    /** Orders apps by label, ignoring case. */
    public static final class LabelComparator implements Comparator<LauncherActivityInfo> {
        @Override
        public int compare(LauncherActivityInfo a, LauncherActivityInfo b) {
            return a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString());
        }
    }
}
