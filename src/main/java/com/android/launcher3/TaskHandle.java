/*
 * Owns one single-thread executor, so all queued work runs one item at a time in submission order
 * on the same thread.
 */
package com.android.launcher3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A worker thread: {@link #addListener} queues work on it, {@link #ensureReady} fails once it
 * has been shut down.
 */
public final class TaskHandle {

    public final ExecutorService thread = Executors.newSingleThreadExecutor();

    public void ensureReady() {
        // Only checks shutdown; work queued after shutdown is refused by the executor with a
        // RejectedExecutionException.
        if (thread.isShutdown()) {
            throw new IllegalStateException("Worker thread shut down");
        }
    }

    public void addListener(Runnable work) {
        thread.execute(work);
    }
}
