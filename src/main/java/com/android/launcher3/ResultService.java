/*
 * Single-method interface: execute returns the result for a key under the given options.
 */
package com.android.launcher3;

/**
 * Computes the result stored under a key.
 */
public interface ResultService {
    Object execute(String key, Options options);
}
