/*
 * Abstracts a millisecond time source so callers can be given any implementation.
 */
package com.android.launcher3;

/**
 * A source of the current time in milliseconds.
 */
public interface Clock {
    long elapsedMillis();
}
