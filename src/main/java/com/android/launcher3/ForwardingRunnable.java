/*
 * Captures two icon specs, a delay and a flag at construction, and on each run passes them
 * unchanged to the owner's scheduleTask with null as the last argument. All fields are final, so
 * repeated runs forward identical values.
 */
package com.android.launcher3;

/**
 * Runnable that forwards its captured arguments to {@link RunnableOwner}.
 */
public final class ForwardingRunnable implements Runnable {
    public final RunnableOwner owner;
    public final IconSpec first;
    public final IconSpec second;
    public final long delayMillis;
    public final boolean forceFlag;

    @Override
    public final void run() {
        owner.scheduleTask(first,
                second,
                delayMillis,
                forceFlag, null);
    }

    public ForwardingRunnable(RunnableOwner owner, IconSpec first, IconSpec second, long delayMillis, boolean forceFlag) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.delayMillis = delayMillis;
        this.forceFlag = forceFlag;
    }
}
