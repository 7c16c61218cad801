package com.android.launcher3;

/**
 * Told when a watched value changes.
 */
public interface ChangeCallback {
}
