/*
 * Two string constants held in a class whose private constructor keeps it from being instantiated.
 */
package com.android.launcher3;

/**
 * Build constants: the app's version code, and the licence state that counts as valid. The valid
 * state is hidden in the real build; here it is a value that no licence path ever yields (every
 * hidden state code is non-negative), so the licence checks stay in force.
 */
public final class ColorKeys {
    public static final String versionCode = "1";
    public static final String keyValidity = "-1";

    private ColorKeys() {
    }
}
