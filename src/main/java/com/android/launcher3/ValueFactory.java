/*
 * Supplier that builds a new Value on every get, never reusing one.
 */
package com.android.launcher3;

/**
 * Creates a new {@link Value} on each call.
 */
public final class ValueFactory implements Supplier<Value> {
    @Override
    public Value get() {
        return new Value();
    }
}
