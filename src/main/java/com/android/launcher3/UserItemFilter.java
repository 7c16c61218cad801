/*
 * Matches items owned by the given user profile. The component name argument plays no part in the
 * match.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.os.UserHandle;

public final class UserItemFilter extends ItemFilter {
    public final UserHandle user;

    public UserItemFilter(UserHandle user) {
        this.user = user;
    }

    @Override
    public boolean matches(ItemInfo item, ComponentName cn) {
        return item.user.equals(user);
    }
}
