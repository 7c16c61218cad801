/*
 * Reports whether the system biometric prompt can run by asking the platform BiometricManager, and
 * maps every case it cannot ask (old platform, no service) to the no-hardware code, so callers
 * always get one of the platform's status ints.
 */
package com.android.launcher3;

import android.content.Context;
import android.os.Build;

/**
 * Whether the system biometric prompt can run: 0 ready, 1 hardware unavailable, 11 nothing
 * enrolled, 12 no hardware (the platform's codes).
 */
public final class BiometricManager {
    public final Context context;

    public BiometricManager(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public int canAuthenticate() {
        // Before Android Q there is no platform biometric service to ask, so the device counts as
        // having no biometric hardware.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        }
        android.hardware.biometrics.BiometricManager manager =
                context.getSystemService(android.hardware.biometrics.BiometricManager.class);
        return manager != null ? manager.canAuthenticate()
                : android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
    }
}
