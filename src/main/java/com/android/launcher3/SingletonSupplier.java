/*
 * Returns from get the result of a memoized wrapper around a ValueFactory, built once in the
 * constructor and shared through INSTANCE.
 */
package com.android.launcher3;

public final class SingletonSupplier implements Supplier {
    public static SingletonSupplier INSTANCE = new SingletonSupplier();
    public final Supplier<Value> delegate;

    public SingletonSupplier() {
        ValueFactory supplier = new ValueFactory();
        SupplierDelegate supplierDelegate = new SupplierDelegate<>(supplier);
        this.delegate = SupplierUtils.memoize(supplierDelegate);
    }

    @Override
    public final Object get() {
        return (Value) this.delegate.get();
    }
}
