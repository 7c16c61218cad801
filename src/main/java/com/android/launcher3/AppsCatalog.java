/*
 * Holds the drawer's app items in a list that is final but whose contents are changed in place.
 */
package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the app drawer ({@link ModelUpdateTask}).
 */
public class AppsCatalog {
    public final List<AppInfoItem> apps = new ArrayList<>();
}
