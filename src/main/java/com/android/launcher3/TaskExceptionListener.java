/*
 * A FutureTask that runs a Callable and logs a failure before recording it. FutureTask calls
 * setException when the callable throws, so every failure is logged once under the tag
 * "TaskHandle" with this task's message.
 */
package com.android.launcher3;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Work queued on a {@link TaskHandle}: a failure is logged with the given message.
 */
public final class TaskExceptionListener<V> extends FutureTask<V> {

    public final TaskHandle handle;
    public final String message;

    public TaskExceptionListener(TaskHandle handle, Callable<V> callable, String message) {
        super(callable);
        this.handle = handle;
        this.message = message;
    }

    @Override
    protected void setException(Throwable error) {
        Log.e("TaskHandle", message, error);
        // Calling super after logging keeps normal FutureTask behaviour: get() then throws an
        // ExecutionException that wraps the same error.
        super.setException(error);
    }
}
