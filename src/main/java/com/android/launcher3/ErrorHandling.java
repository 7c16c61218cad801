/*
 * Static helpers for callback errors: Mapper is a one-method value transform, and rethrow lets a
 * caught Throwable escape code that cannot declare checked exceptions.
 */
package com.android.launcher3;

/**
 * Error mapping for callbacks: a {@link Mapper} turns one value into another, and {@link #rethrow}
 * throws a caught error on unchanged (a checked one wrapped in a RuntimeException).
 */
public final class ErrorHandling {

    private ErrorHandling() {
    }

    public interface Mapper {
        Object apply(Object value);
    }

    public static void rethrow(Throwable error) {
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
        if (error instanceof Error) {
            throw (Error) error;
        }
        // Only checked exceptions get this far, and they are wrapped with the original kept as the
        // cause.
        throw new RuntimeException(error);
    }
}
