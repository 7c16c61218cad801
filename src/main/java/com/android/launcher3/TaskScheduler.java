/*
 * Each scheduler owns one Worker, and that Worker owns one TaskHandle. Every createTask call on it
 * returns the same handle, so all of a scheduler's ranges run in sequence on a single thread.
 */
package com.android.launcher3;

/**
 * Processes a time range on a worker thread: {@link WorkerTask} takes a {@link TaskHandle} from
 * {@link #executor} and runs {@link #process} for its range there.
 */
public abstract class TaskScheduler {

    public final Worker executor = new Worker();

    /** Does the work for [startTime, endTime]; runs on the worker thread. */
    public abstract Object process(long startTime, long endTime);

    /** Hands out the handle of this scheduler's one worker thread. */
    public static final class Worker {
        public final TaskHandle handle = new TaskHandle();

        public TaskHandle createTask() {
            // Returns the same instance every time rather than a new one.
            return handle;
        }
    }
}
