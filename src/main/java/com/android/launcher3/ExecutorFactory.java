/*
 * Creates one-thread executors whose worker threads are daemons, named with the prefix the caller
 * gives.
 */
package com.android.launcher3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds named single-thread executors whose daemon threads don't keep the process alive.
 */
public final class ExecutorFactory {
    public static ExecutorService createExecutor(final String name) {
        // Each executor has its own counter, so threads are named name1, name2 and so on; a higher
        // number appears only if the single worker has to be replaced.
        final AtomicLong count = new AtomicLong(1);
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
