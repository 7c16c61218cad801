/*
 * Two static checks for the dock settings: a screen-size test read from the given context's
 * configuration, and a storage permission test that needs no context.
 */
package com.android.launcher3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import projekt.launcher.App;

/** Device checks of the dock page. */
public final class DeviceUtils {

    /** Tablets (smallest width 600dp and up) have no dock blur. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Blur reads the wallpaper, which needs the storage permission. */
    public static boolean isBlurAvailable() {
        // Uses App's application context rather than a passed one, so callers need no Context of
        // their own.
        return ContextCompat.checkSelfPermission(App.getAppContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
