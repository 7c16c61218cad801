/*
 * Adapts a TypedKeyManager to the registry's PrimitiveFactory interface. Supported classes come
 * straight from the manager. Each getPrimitive or createPrimitive call wraps the manager in a new
 * KeyManagerPrimitive for the requested or primary class.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;
import java.util.Set;

/**
 * Exposes a typed key manager through the registry's factory interface.
 */
public class KeyManagerAdapter implements KeyManagerRegistry.PrimitiveFactory {

  public final TypedKeyManager keysetManager;

  public KeyManagerAdapter(TypedKeyManager keysetManager) {
    this.keysetManager = keysetManager;
  }

  @Override
  public Set<Class<?>> getSupportedClasses() {
    return keysetManager.supportedPrimitives();
  }

  @Override
  public Class<?> getKeysetClass() {
    return keysetManager.getClass();
  }

  @Override
  public <Q> Primitive<Q> getPrimitive(Class<Q> primitiveClass) throws GeneralSecurityException {
    try {
      // An IllegalArgumentException from the wrapper's constructor becomes a
      // GeneralSecurityException, so callers handle a single checked type.
      return new KeyManagerPrimitive<>(keysetManager, primitiveClass);
    } catch (IllegalArgumentException e) {
      throw new GeneralSecurityException("Primitive type not supported", e);
    }
  }

  @Override
  public Primitive<?> createPrimitive() {
    // This uses the manager's primary primitive class, and unlike getPrimitive it lets an
    // IllegalArgumentException propagate unchecked.
    return new KeyManagerPrimitive<>(keysetManager, keysetManager.primaryPrimitiveClass);
  }

  @Override
  public Class<?> getPrimitiveClass() {
    return null;
  }
}
