/*
 * Wraps another Supplier and passes every get straight through, so each call returns whatever the
 * delegate returns at that moment, with no caching.
 */
package com.android.launcher3;

/**
 * Forwards every get to the wrapped supplier.
 */
public final class SupplierDelegate<T> implements Supplier<T> {
    public final Supplier<T> delegate;

    public SupplierDelegate(Supplier<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T get() {
        return delegate.get();
    }
}
