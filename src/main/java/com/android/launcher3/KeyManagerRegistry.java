/*
 * A holder that cannot be instantiated, for the registry's nested types. PrimitiveFactory declares
 * what a key manager offers the registry: the classes it supports, its keyset class, a primitive
 * built for a requested class, and a default primitive from createPrimitive.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;
import java.util.Set;

/**
 * Key-manager registry types ({@link KeyManagerAdapter} is the registry's view of one
 * {@link TypedKeyManager}).
 */
public final class KeyManagerRegistry {

    private KeyManagerRegistry() {
    }

    /** Makes primitives of the classes a key manager supports. */
    public interface PrimitiveFactory {
        Set<Class<?>> getSupportedClasses();

        Class<?> getKeysetClass();

        <Q> Primitive<Q> getPrimitive(Class<Q> primitiveClass) throws GeneralSecurityException;

        Primitive<?> createPrimitive();

        /** The public-key manager's class for a private-key manager, else null. */
        Class<?> getPrimitiveClass();
    }
}
