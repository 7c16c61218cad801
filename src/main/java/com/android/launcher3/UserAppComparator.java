/*
 * Orders app entries by collated title, then by component name, then by user. The constructor
 * builds the collator and looks up the user manager and current user once, and every comparison
 * reuses them.
 */
package com.android.launcher3;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.compat.UserManagerCompat;

import java.util.Comparator;

public class UserAppComparator implements Comparator<AppInfoItem> {
    public final TitleCollator titleComparator;
    public final UserManagerCompat userManager;
    public final UserHandle myUser;

    public UserAppComparator(Context context) {
        userManager = UserManagerCompat.getInstance(context);
        myUser = Process.myUserHandle();
        titleComparator = new TitleCollator();
    }

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        CharSequence title1 = a.title;
        CharSequence title2 = b.title;

        // Both titles go through toString, so a null title throws instead of sorting first or
        // last.
        var c = titleComparator.compare(title1.toString(), title2.toString());
        if (c != 0) return c;

        // Ties on title fall back to the component names' own natural ordering.
        c = a.componentName.compareTo(b.componentName);
        if (c != 0) return c;

        // apps of the current user come first, otherwise order by user serial number
        return myUser.equals(a.user)
                ? -1
                : Long.valueOf(userManager.getSerialNumberForUser(a.user))
                .compareTo((long) userManager.getSerialNumberForUser(b.user));
    }
}
