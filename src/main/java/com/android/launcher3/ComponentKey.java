/*
 * Identifies an app component for one user and converts it to and from a "component#digits"
 * string. The two-argument constructor takes both parts directly. The string constructor splits on
 * the first "#", parses the tail as a user serial number and looks that user up; with no "#" it
 * uses the calling process's user. The hash is computed once from the same two fields that equals
 * compares.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.compat.UserManagerCompat;

import java.util.Arrays;

public class ComponentKey {
    public final ComponentName componentName;
    public final UserHandle user;

    /**
     * Fixed at construction because both fields are final, so hashCode returns it without
     * recomputing.
     */
    public final int hash;

    public ComponentKey(ComponentName componentName, UserHandle user) {
        this.componentName = componentName;
        this.user = user;
        this.hash = Arrays.hashCode(new Object[]{componentName, user});
    }

    public ComponentKey(final Context context, final String flattenedString) {
        final int pos = flattenedString.indexOf("#");
        if (pos != -1) {
            final String cnFlattened = flattenedString.substring(0, pos);
            // For "com.foo/.Main#10" this yields serial 10, and the component comes from
            // "com.foo/.Main". A tail that is not a decimal long makes Long.valueOf throw
            // NumberFormatException.
            final Long hashedSerial = Long.valueOf(flattenedString.substring(pos + 1));
            this.componentName = ComponentName.unflattenFromString(cnFlattened);
            this.user = Utilities.requireUser(
                    UserManagerCompat.getInstance(context).getUserForSerialNumber(hashedSerial),
                    android.os.Process.myUserHandle()
            );
        } else {
            this.componentName = ComponentName.unflattenFromString(flattenedString);
            this.user = android.os.Process.myUserHandle();
        }
        this.hash = Arrays.hashCode(new Object[]{this.componentName, this.user});
    }

    @Override
    public boolean equals(final Object o) {
        final ComponentKey other = (ComponentKey) o;
        return other.componentName.equals(this.componentName) && (other.user.equals(this.user));
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public String toString() {
        return this.componentName.flattenToString() + "#" +
                this.user.toString().replaceAll("\\D+", "");
    }
}
