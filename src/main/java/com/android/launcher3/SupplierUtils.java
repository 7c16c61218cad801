/*
 * Builds suppliers from other suppliers; memoize wraps a delegate so that its value is computed
 * once, lazily and thread-safely, and then shared by every later caller.
 */
package com.android.launcher3;

/**
 * Supplier helpers.
 */
public final class SupplierUtils {
    /**
     * Returns a supplier that asks the delegate once, on the first get, and then returns that
     * value to every caller.
     */
    public static <T> Supplier<T> memoize(final Supplier<T> delegate) {
        return new Supplier<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                // Double-checked locking: the volatile flag is read without the lock, so callers
                // skip synchronisation once the value exists. The flag is written after value, so
                // a thread that sees true also sees the value. A null result is cached too,
                // because the flag, not value, marks completion. If delegate.get throws, the flag
                // stays false and the next get tries again.
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }
}
