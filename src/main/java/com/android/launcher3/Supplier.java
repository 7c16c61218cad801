package com.android.launcher3;

/**
 * Supplies a result of type T.
 *
 * @param <T> Supplied result type.
 */
public interface Supplier<T> {

    /**
     * Implementations decide whether each call computes a new value or returns a stored one.
     */
    T get();

}
