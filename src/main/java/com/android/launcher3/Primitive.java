/*
 * Pairs the key manager that made a primitive with the primitive's class Q.
 */
package com.android.launcher3;

/**
 * A primitive of class {@code Q} made by a {@link TypedKeyManager}.
 */
public interface Primitive<Q> {
    TypedKeyManager keyManager();

    Class<Q> primitiveClass();
}
