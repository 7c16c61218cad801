/*
 * Immutable flag object; DEFAULT is a shared instance with allowCached true, so callers that need
 * false must build their own.
 */
package com.android.launcher3;

/**
 * Options for {@link ResultService#execute}; {@link #DEFAULT} allows a cached result.
 */
public final class Options {

    public static final Options DEFAULT = new Options(true);

    public final boolean allowCached;

    public Options(boolean allowCached) {
        this.allowCached = allowCached;
    }
}
