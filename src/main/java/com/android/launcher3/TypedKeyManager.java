/*
 * Records which primitive classes a key manager can produce: an ordered, read-only set whose first
 * element is always the primary class. Subclasses supply the actual key handling.
 */
package com.android.launcher3;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A key manager for one key type and the primitive classes it can make; the first one given is
 * its {@link #primaryPrimitiveClass}.
 */
public abstract class TypedKeyManager {

    public final Class<?> primaryPrimitiveClass;
    public final Set<Class<?>> primitives;

    public TypedKeyManager(Class<?> primaryPrimitiveClass, Class<?>... otherPrimitiveClasses) {
        this.primaryPrimitiveClass = primaryPrimitiveClass;
        // LinkedHashSet keeps insertion order and drops duplicates. For example, primary A with
        // others (B, A) gives [A, B], so A still comes first.
        Set<Class<?>> classes = new LinkedHashSet<>();
        classes.add(primaryPrimitiveClass);
        Collections.addAll(classes, otherPrimitiveClasses);
        // An unmodifiable view over a set nothing else refers to, so the contents cannot change
        // after construction.
        this.primitives = Collections.unmodifiableSet(classes);
    }

    public Set<Class<?>> supportedPrimitives() {
        return primitives;
    }
}
