/*
 * Reacts to a Play services task finishing by posting a CompletionRunnable onto the stored
 * executor, so the follow-up runs there instead of on the thread that finished the task. The
 * runnable receives this listener, which carries the continuation and success listener, and the
 * finished task.
 */
package com.android.launcher3;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class ExecutorCompletionListener<TResult, TContinuationResult> implements OnCompleteListener<TResult> {
    public final Executor executor;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final OnSuccessListener<TContinuationResult> listener;

    public ExecutorCompletionListener(Executor executor, Continuation<TResult, TContinuationResult> continuation,
            OnSuccessListener<TContinuationResult> listener) {
        this.executor = executor;
        this.continuation = continuation;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // This fires on success, failure and cancellation alike.
        this.executor.execute(new CompletionRunnable(this, task));
    }
}
