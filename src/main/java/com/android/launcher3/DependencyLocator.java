/*
 * Resolves dependencies by class: one instance, every registered instance as a set, or deferred
 * providers of either.
 */
package com.android.launcher3;

import java.util.Set;

import javax.inject.Provider;

public interface DependencyLocator {
    <T> T get(Class<T> cls);

    <T> Set<T> getAll(Class<T> cls);

    <T> Provider<T> getProvider(Class<T> cls);

    <T> Provider<Set<T>> getAllProvider(Class<T> cls);
}
