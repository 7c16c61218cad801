package com.android.launcher3;

import android.util.Log;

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

    // The tagged default logger SettingsFetchErrorHandler writes through
    public static final Logger DEFAULT = new Logger() {
        @Override
        public void logEvent(LogEvents.Target target, String category, String action) {
            if (canLog(Log.DEBUG)) {
                Log.d(tag, category + ": " + action);
            }
        }
    };

    public String tag = "Launcher";

    public boolean canLog(int level) {
        return Log.isLoggable(tag, level);
    }
}
