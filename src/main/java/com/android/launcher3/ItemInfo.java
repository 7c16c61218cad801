/*
 * Base record for launcher items, with -1 as the unset default for ids and positions.
 * getTargetComponent is derived from getIntent, so a subclass only has to override getIntent.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/**
 * An item on the home screen or in the drawer: an app, a shortcut or a folder.
 */
public class ItemInfo {
    /** 0 = application, 1 = shortcut, 2 = folder, 6 = deep shortcut. */
    public int itemType;
    public long id = -1;
    /** -100 = desktop, -101 = hotseat, otherwise the id of the folder holding the item. */
    public long container = -1;
    public CharSequence title;
    /**
     * Defaults to the user the launcher process runs as.
     */
    public UserHandle user = Process.myUserHandle();
    /** On the home screen: the page (in the dock: the rank) and the cell. */
    public int screenId = -1;
    public int cellX = -1;
    public int cellY = -1;

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        // Null both when there is no intent and when the intent has no component.
        return intent == null ? null : intent.getComponent();
    }

    public boolean isDisabled() {
        return false;
    }
}
