/*
 * Non-instantiable holder whose nested Target carries the mutable item and container type numbers
 * for one logged event.
 */
package com.android.launcher3;

/**
 * Event types for {@link Logger#logEvent}.
 */
public final class LogEvents {

    private LogEvents() {
    }

    /** What an event is about: the item type and its container. */
    public static final class Target {
        public int itemType;
        public int containerType;
    }
}
