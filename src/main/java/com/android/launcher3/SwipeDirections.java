/*
 * Two-value enum: VERTICAL and HORIZONTAL are the only choices a caller has.
 */
package com.android.launcher3;

/** The axis a touch controller follows. */
public enum SwipeDirections {
    VERTICAL,
    HORIZONTAL
}
