/*
 * Runs the owner's continuation on the finished task and passes its result to the owner's success
 * listener; the listener is not called when the continuation throws.
 */
package com.android.launcher3;

import com.google.android.gms.tasks.Task;

/**
 * Runs the owner's continuation on the completed task and hands its result to the owner's
 * success listener.
 */
public final class CompletionRunnable<TResult, TContinuationResult> implements Runnable {
    public final ExecutorCompletionListener<TResult, TContinuationResult> owner;
    public final Task<TResult> task;

    public CompletionRunnable(ExecutorCompletionListener<TResult, TContinuationResult> owner, Task<TResult> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        TContinuationResult result;
        try {
            result = owner.continuation.then(task);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        owner.listener.onSuccess(result);
    }
}
