package com.android.launcher3;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface Supplier2<SuppliedValue> {
    /**
     * Gets the value of the provider.
     *
     * @return an instance of the provided value
     */
    SuppliedValue get();
}
