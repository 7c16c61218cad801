/*
 * Queues a load on the shared font executor, where loads run one at a time in order.
 */
package com.android.launcher3;

/**
 * Runs a font load on the {@link Fonts} thread.
 */
public final class FontLoadTask {
    public final Fonts fonts;

    public FontLoadTask(Fonts fonts) {
        this.fonts = fonts;
    }

    public void execute(Runnable load) {
        fonts.executor.execute(load);
    }
}
