/*
 * Accepts a file name only when it ends in ".backup", compared case-sensitively; the directory is
 * ignored.
 */
package com.android.launcher3;

import java.io.File;
import java.io.FilenameFilter;

public final class BackupFileFilter implements FilenameFilter {

    public static final BackupFileFilter INSTANCE = new BackupFileFilter();

    @Override
    public final boolean accept(File dir, String name) {
        return kotlin.text.StringsKt.endsWith(name, ".backup", false);
    }
}
