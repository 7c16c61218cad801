/*
 * Holds one process-wide Context in a static field, with a shared monitor object for guarding
 * access to it.
 */
package com.android.launcher3;

import android.content.Context;

/** The root process's system context, made once and shared (librootjava's RootJava cache). */
public final class SystemContextHolder {
    public static final Object lock = new Object();
    /**
     * Starts null; nothing in this class sets it.
     */
    public static Context systemContext;

    private SystemContextHolder() {
    }
}
