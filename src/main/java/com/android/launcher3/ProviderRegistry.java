/*
 * Holds a mutable list of providers, each stored with the Class of the values it supplies, which
 * keeps that type available at runtime despite generic erasure.
 */
package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class ProviderRegistry {
    public final List<TypedProvider<?>> entries = new ArrayList<>();

    public static final class TypedProvider<T> {

        public final Class<T> type;
        public final Provider<T> provider;

        public TypedProvider(Class<T> type, Provider<T> provider) {
            this.type = type;
            this.provider = provider;
        }
    }
}
