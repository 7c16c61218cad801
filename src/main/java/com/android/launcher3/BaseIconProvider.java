/*
 * Icon source that returns each activity's own icon through LauncherActivityInfo.getIcon at the
 * requested density.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

/**
 * The apps' own icons.
 */
public class BaseIconProvider {
    public BaseIconProvider(Context context) {
    }

    /** The activity's icon at iconDpi (0 = the device density); null for a null activity. */
    public Drawable getIcon(LauncherActivityInfo app, int iconDpi, boolean useWrapper) {
        return app == null ? null : app.getIcon(iconDpi);
    }
}
