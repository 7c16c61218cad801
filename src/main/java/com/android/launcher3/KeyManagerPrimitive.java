/*
 * Pairs a TypedKeyManager with one primitive class and checks the pair when it is built, so every
 * instance names a class its manager reports in supportedPrimitives. Both fields are final and set
 * only by the constructor, so the two accessors always return the checked pair.
 */
package com.android.launcher3;

/**
 * The primitive of one class of a {@link TypedKeyManager}; the key manager must support that class.
 */
public final class KeyManagerPrimitive<Q> implements Primitive<Q> {

    public final TypedKeyManager keyManager;
    public final Class<Q> primitiveClass;

    public KeyManagerPrimitive(TypedKeyManager keyManager, Class<Q> primitiveClass) {
        // The check runs before either field is assigned. An unsupported class throws
        // IllegalArgumentException naming both classes, and no instance exists for that pair.
        if (!keyManager.supportedPrimitives().contains(primitiveClass)) {
            throw new IllegalArgumentException("Given key manager " + keyManager.getClass().getName()
                    + " does not support primitive class " + primitiveClass.getName());
        }
        this.keyManager = keyManager;
        this.primitiveClass = primitiveClass;
    }

    @Override
    public TypedKeyManager keyManager() {
        return keyManager;
    }

    @Override
    public Class<Q> primitiveClass() {
        return primitiveClass;
    }
}
