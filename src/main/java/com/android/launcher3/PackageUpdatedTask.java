/*
 * Immutable pairing of an operation code with the UserHandle whose apps changed.
 */
package com.android.launcher3;

import android.os.UserHandle;

/**
 * A change to the apps of one user, queued on the model (LauncherModel.enqueueModelUpdateTask).
 */
public class PackageUpdatedTask {
    public final int op;
    public final UserHandle user;

    public PackageUpdatedTask(int op, UserHandle user) {
        this.op = op;
        this.user = user;
    }
}
