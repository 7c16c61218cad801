/*
 * Tells whether a string can be one path component: null, empty, the two dot names, '/' and NUL
 * all fail.
 */
package com.android.launcher3;

/**
 * File name checks.
 */
public final class FileUtils {
    /** A usable single file name: not empty, not "." or "..", and without '/' or NUL. */
    public static boolean isValidFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\0') < 0;
    }
}
