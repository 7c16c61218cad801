package com.android.launcher3;

import projekt.launcher.App;

/**
 * The launcher's one IconCache.
 */
public enum IconCacheHolder {
    INSTANCE;

    private IconCache iconCache;

    public synchronized IconCache get() {
        if (iconCache == null) iconCache = new IconCache(App.getAppContext());
        return iconCache;
    }
}
