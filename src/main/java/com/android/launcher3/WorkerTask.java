/*
 * Runnable that, when run, creates a task from the scheduler's executor and attaches a listener
 * that reports exceptions on the worker thread. The listener wraps a callable built around this
 * object.
 */
package com.android.launcher3;

import com.google.android.gms.common.internal.Preconditions;

public final class WorkerTask implements Runnable {
    public final TaskScheduler scheduler;
    public long startTime;
    public long endTime;

    public WorkerTask(TaskScheduler taskScheduler, long startTime, long endTime) {
        this.scheduler = taskScheduler;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        TaskHandle task = this.scheduler.executor.createTask();
        WorkerCallable workerCallable = new WorkerCallable(this);
        // The task is made ready before the listener is attached, and checkNotNull throws before
        // attachment if the callable were null.
        task.ensureReady();
        Preconditions.checkNotNull(workerCallable);
        task.addListener(new TaskExceptionListener<>(task, workerCallable, "Task exception on worker thread"));
    }
}
