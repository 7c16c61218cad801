/*
 * A single static AtomicInteger, so increments and reads from any thread need no further locking.
 */
package com.android.launcher3;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide generation of observed settings: bumped on every change, so cached reads made
 * under an older generation are known to be stale.
 */
public final class GenerationCounter {
    public static final AtomicInteger counter = new AtomicInteger();
}
