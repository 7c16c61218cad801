/*
 * Turns a font file the user picked into a Typeface through the platform loader.
 */
package com.android.launcher3;

import android.graphics.Typeface;

import java.io.File;

public final class FontUtils {
    /** The typeface of a font file (ttf/otf) chosen by the user. */
    public static Typeface loadTypeface(File file) {
        return Typeface.createFromFile(file);
    }
}
