/*
 * A shortcut item whose title and icon can be overridden and reverted. The first setTitle or
 * setIcon call stores the current value, and a later null (or, for the title, empty) argument
 * restores that stored value.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A home-screen item that launches an intent. It keeps its own title and icon overrides.
 */
public class ShortcutInfo extends ItemInfoWithIcon {
    public Intent intent;
    /** An app folder of the drawer shown as a shortcut. */
    public boolean isDrawerFolder;
    public CharSequence originalTitle;
    public Bitmap originalIcon;
    /** Icon pack override: the pack's drawable name, or for pack "Default" an app package. */
    public String iconName;
    public String iconPackPackageName;

    @Override
    public Intent getIntent() {
        return intent;
    }

    public void setTitle(String newTitle) {
        // The original is stored only on the first call, so after several renames a reset still
        // returns to the title from before any override.
        if (originalTitle == null) originalTitle = title;
        // Null or "" restores the original: after setTitle("Mail"), setTitle("") gives back the
        // first title.
        title = newTitle == null || newTitle.isEmpty() ? originalTitle : newTitle;
    }

    public void setCustomIcon(String iconName, String iconPackPackageName) {
        this.iconName = iconName;
        this.iconPackPackageName = iconPackPackageName;
    }

    /** A null bitmap restores the original icon. */
    public void setIcon(Context context, Bitmap icon) {
        // Same pattern as setTitle: the first call stores the current bitmap, and a null icon
        // brings it back.
        if (originalIcon == null) originalIcon = iconBitmap;
        iconBitmap = icon == null ? originalIcon : icon;
    }

    // screens: a drawer folder's entry made from an app; componentName is its short flattened form
    public String componentName;

    public ShortcutInfo() {
    }

    public ShortcutInfo(AppInfoItem info) {
        title = info.title;
        user = info.user;
        // Copies the intent, so later edits to this shortcut's intent leave the app entry's intent
        // unchanged.
        intent = info.intent == null ? null : new Intent(info.intent);
    }
}
