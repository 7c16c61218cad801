/*
 * Hands out one shared UserManagerCompat, built on the first call from the application context,
 * and forwards user and serial-number lookups to the platform UserManager.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * Maps users to their stable serial numbers and back, through the platform UserManager.
 */
public class UserManagerCompat {
    private static UserManagerCompat instance;

    public final UserManager userManager;

    private UserManagerCompat(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    /**
     * Only the first caller's application context is kept; later calls ignore their context
     * argument.
     */
    public static synchronized UserManagerCompat getInstance(Context context) {
        if (instance == null) {
            instance = new UserManagerCompat(context.getApplicationContext());
        }
        return instance;
    }

    public long getSerialNumberForUser(UserHandle user) {
        return userManager.getSerialNumberForUser(user);
    }

    public UserHandle getUserForSerialNumber(long serialNumber) {
        // The platform returns null when no user has this serial number, so callers must handle
        // null.
        return userManager.getUserForSerialNumber(serialNumber);
    }

    public List<UserHandle> getUserProfiles() {
        return userManager.getUserProfiles();
    }
}
