/*
 * Two bitmap configuration choices, with ARGB_8888 as the default.
 */
package com.android.launcher3;

public enum BitmapConfigPreference {PREFER_ARGB_8888,PREFER_RGB_565;

    public static final BitmapConfigPreference DEFAULT = PREFER_ARGB_8888;
}
