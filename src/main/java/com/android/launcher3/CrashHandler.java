/*
 * Crash logger placed in front of the previous default uncaught-exception handler, appending each
 * trace to a file before passing the crash on.
 */
package com.android.launcher3;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Installed by App when external storage may be written: writes the stack trace of an uncaught
 * exception to a log file on external storage, then hands it to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured when this object is constructed, so it refers to the handler that was the default
     * at that moment.
     */
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = new File(Environment.getExternalStorageDirectory(), "launcher_crash.log");
        // Append mode: each crash adds its trace after the earlier ones in the same file.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashHandler", "Could not write crash log", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
