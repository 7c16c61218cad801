/*
 * Picks the coroutine Main dispatcher once, when the class is first loaded. Every
 * MainDispatcherFactory found by ServiceLoader is collected, the one with the highest load
 * priority creates the dispatcher, and the result is kept in a static field. Any failure is thrown
 * out of the static initializer, so the class fails to initialize.
 */
package com.android.launcher3;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class MainDispatcherLoader {
    public static final MainCoroutineDispatcher mainDispatcher;
    public static final boolean fastServiceLoading;

    static {
        String useFastServiceLoader = SystemPropsKt
                .systemProp("kotlinx.coroutines.fast.service.loader");
        // Without the system property this defaults to true.
        fastServiceLoading = useFastServiceLoader != null ? Boolean.parseBoolean(useFastServiceLoader) : true;
        List factories = SequencesKt.toList(SequencesKt.asSequence(ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator()));
        // Pick the factory with the highest load priority
        Iterator iterator = factories.iterator();
        Object bestFactory;
        if (!iterator.hasNext()) {
            bestFactory = null;
        } else {
            bestFactory = iterator.next();
            if (iterator.hasNext()) {
                int bestPriority = ((MainDispatcherFactory) bestFactory).getLoadPriority();
                do {
                    Object candidate = iterator.next();
                    int priority = ((MainDispatcherFactory) candidate).getLoadPriority();
                    // The strict comparison keeps the earlier factory on ties. For example,
                    // priorities 0, 100, 100 select the second factory.
                    if (bestPriority < priority) {
                        bestFactory = candidate;
                        bestPriority = priority;
                    }
                } while (iterator.hasNext());
            }
        }
        MainDispatcherFactory factory = (MainDispatcherFactory) bestFactory;
        MainCoroutineDispatcher factoryMainDispatcher = null;
        if (factory != null) {
            try {
                // createDispatcher receives every loaded factory, not only the chosen one.
                factoryMainDispatcher = factory.createDispatcher(factories);
            } catch (Throwable e) {
                // hintOnError runs first, and then the original throwable is rethrown unchanged.
                factory.hintOnError();
                throw e;
            }
        }
        // Reached with null both when no factory was found and when the chosen factory returned
        // null.
        if (factoryMainDispatcher == null) {
            throw new IllegalStateException(
                    "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        } else {
            mainDispatcher = factoryMainDispatcher;
        }
    }
}
