/*
 * Three constants, one for each mechanism a screen lock can use.
 */
package com.android.launcher3;

/** How the screen is locked: device admin, accessibility service or root. */
public enum LockScreenMode {
    DEVICE_ADMIN,
    ACCESSIBILITY,
    ROOT
}
