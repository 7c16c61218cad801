package com.android.launcher3;

import android.os.UserHandle;

/**
 * An item shown by the launcher (app, shortcut, folder...), owned by one user profile.
 */
public class ItemInfo {
    public UserHandle user;
}
