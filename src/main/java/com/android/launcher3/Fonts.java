/*
 * A process-wide singleton: INSTANCE and getInstance return the same object, and its single
 * executor is never shut down here.
 */
package com.android.launcher3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the one background thread that loads font files, so font loads run in order and off the
 * main thread.
 */
public final class Fonts {
    public static final Fonts INSTANCE = new Fonts();

    public final Executor executor = Executors.newSingleThreadExecutor();

    public static Fonts getInstance() {
        return INSTANCE;
    }
}
