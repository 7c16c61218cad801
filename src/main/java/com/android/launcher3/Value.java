package com.android.launcher3;

/**
 * The single value handed out by {@link SingletonSupplier}.
 */
public final class Value {
}
