/*
 * Cancels the held Dexter permission request when the dialog button it is attached to is clicked,
 * whichever button index arrives.
 */
package com.android.launcher3;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

public final class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final PermissionToken token;

    public PermissionCancelListener(PermissionToken token) {
        this.token = token;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        token.cancelPermissionRequest();
    }
}
