/*
 * A shared, stateless filename filter that accepts only names FileUtils.isValidFileName approves
 * and ignores the directory.
 */
package com.android.launcher3;

import java.io.File;
import java.io.FilenameFilter;

public final class NameFilter implements FilenameFilter {
    public static final NameFilter INSTANCE = new NameFilter();

    @Override
    public boolean accept(File dir, String name) {
        return FileUtils.isValidFileName(name);
    }
}
