/*
 * Sends an exception and its stack trace to the Android log at error level under a fixed tag.
 */
package com.android.launcher3;

import android.util.Log;

/** Logs an exception of the root process (librootjava's Logger.ex). */
public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Throwable e) {
        Log.e("librootjava", "exception", e);
    }
}
