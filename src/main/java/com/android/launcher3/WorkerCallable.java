/*
 * Runs a WorkerTask on an executor: call hands the task's start and end times to its scheduler and
 * returns whatever process yields.
 */
package com.android.launcher3;

import java.util.concurrent.Callable;

/**
 * The work of a {@link WorkerTask}: its scheduler processes its time range.
 */
public final class WorkerCallable implements Callable<Object> {

    public final WorkerTask task;

    public WorkerCallable(WorkerTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        return task.scheduler.process(task.startTime, task.endTime);
    }
}
