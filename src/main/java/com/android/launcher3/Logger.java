package com.android.launcher3;

/**
 * Provides wrapping methods for logging
 */
public abstract class Logger {

    /**
     * This field is static and has no initializer, so it stays null until assigned.
     */
    public static Logger instance;

    /**
     * Logs an event for the given target.
     */
    public abstract void logEvent(LogEvents.Target target,
                                  String category, String action);
}
