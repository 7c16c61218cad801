/*
 * Keeps one IconCache for the whole app, built lazily under the enum's lock and rebuilt whenever
 * App.getAppContext() differs from the context the cache holds.
 */
package com.android.launcher3;

import projekt.launcher.App;

/**
 * The launcher's one IconCache.
 */
public enum IconCacheHolder {
    INSTANCE;

    private IconCache iconCache;

    public synchronized IconCache get() {
        // A new application (as in tests) gets a new cache.
        if (iconCache == null || iconCache.context != App.getAppContext()) {
            iconCache = new IconCache(App.getAppContext());
        }
        return iconCache;
    }
}
