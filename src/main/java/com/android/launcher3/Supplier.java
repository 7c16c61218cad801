package com.android.launcher3;

/**
 * Supplies a result of type T.
 *
 * @param <T> Supplied result type.
 */
public abstract class Supplier<T> {

    /**
     * Subclasses decide whether each call computes a new value or returns a stored one.
     */
    public abstract T get();

}
