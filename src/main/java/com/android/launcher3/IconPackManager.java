/*
 * Copies an app's stored overrides from CustomInfoStore into a plain Entry. getDefaultEntry
 * instead builds the system default activity icon badged for a user and converted with
 * IconCache.toBitmap. Each manager creates its own store in the constructor.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

/**
 * The icon the user picked for an app (see IconCache.setIcon), as an entry.
 */
public class IconPackManager {
    public final Context context;
    public final CustomInfoStore store;

    public static class Entry {
        /** The user picked an icon for this app. */
        public boolean hasCustomIcon;
        /** The pack the icon came from ("Default": iconName is an app package); may be null. */
        public String iconPackPackageName;
        public String iconName;
        public android.graphics.Bitmap iconBitmap;
    }

    public IconPackManager(Context context) {
        this.context = context;
        store = new CustomInfoStore(context);
    }

    /** The app's picked icon, or null when it has no stored overrides. */
    public Entry getEntry(LauncherActivityInfo app) {
        CustomInfoStore.CustomInfo info = store.resolve(app);
        // Callers must treat null as "no override at all", as distinct from an entry without a
        // bitmap.
        if (info == null) return null;
        Entry entry = new Entry();
        // hasCustomIcon depends only on a stored bitmap; a pack and name stored without a bitmap
        // still give false.
        entry.hasCustomIcon = info.icon != null;
        entry.iconPackPackageName = info.iconPack;
        entry.iconName = info.iconName;
        entry.iconBitmap = info.icon;
        return entry;
    }

    /** The system's default app icon, for a user. */
    public Entry getDefaultEntry(UserHandle user) {
        Entry entry = new Entry();
        // The badge depends on the user, so the same default icon can differ between profiles.
        entry.iconBitmap = IconCache.toBitmap(context.getPackageManager().getUserBadgedIcon(
                context.getPackageManager().getDefaultActivityIcon(), user));
        return entry;
    }
}
