/*
 * Converts SVG path-data strings into android.graphics.Path objects by delegating to the AndroidX
 * PathParser.
 */
package com.android.launcher3;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

public final class MathUtils {
    /** The path of SVG path data, e.g. an icon mask drawn in a 100×100 box. */
    public static Path createPath(String svgPathData) {
        return PathParser.createPathFromPathData(svgPathData);
    }
}
