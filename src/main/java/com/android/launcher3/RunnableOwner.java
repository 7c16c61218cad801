/*
 * A single-method interface, so a lambda can implement it.
 */
package com.android.launcher3;

import android.os.Bundle;

/**
 * Receives the arguments {@link ForwardingRunnable} forwards: the previous and the new spec, a
 * delay, a force flag and optional extras.
 */
public interface RunnableOwner {
    void scheduleTask(IconSpec first, IconSpec second, long delayMillis, boolean forceFlag,
            Bundle extras);
}
