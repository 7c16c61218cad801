/*
 * Holds only a mutable name, which stays null until it is set.
 */
package com.android.launcher3;

/**
 * A named layer that owns groups of shape items.
 */
public class ShapeLayer {
    public String name;
}
