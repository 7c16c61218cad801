/*
 * Lazily starts one background HandlerThread and hands out its Looper for the rest of the process.
 */
package com.android.launcher3;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public final class ThreadUtils {
    private static HandlerThread workerThread;

    private ThreadUtils() {}

    /** The looper of the app's one background worker thread, started on first use. */
    public static synchronized Looper getWorkerLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("launcher-worker", Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
        }
        return workerThread.getLooper();
    }
}
