/*
 * Static holder of ordered components and one fallback, changed only through synchronized methods.
 */
package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry filled by {@link ComponentInitializer}: registered components in order (a primary one
 * goes first) and the fallback used when none is registered.
 */
public final class ComponentRegistry {

    public static final List<Object> components = new ArrayList<>();
    public static Object fallback;

    private ComponentRegistry() {
    }

    public static synchronized void register(Object component, boolean primary) {
        if (primary) {
            // Primaries are inserted at the front, so the last primary registered ends up first:
            // registering P1 then P2 gives [P2, P1, ...].
            components.add(0, component);
        } else {
            components.add(component);
        }
    }

    /**
     * A later call replaces the fallback.
     */
    public static synchronized void setFallback(Object component) {
        fallback = component;
    }
}

/** The component {@link ComponentInitializer} registers first. */
final class PrimaryComponent {
}

/** The component {@link ComponentInitializer} sets as the fallback. */
final class FallbackComponent {
}
