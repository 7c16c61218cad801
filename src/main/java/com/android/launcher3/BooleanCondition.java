/*
 * Single-method callback that reports whether some condition currently holds.
 */
package com.android.launcher3;

public interface BooleanCondition {

    boolean isSatisfied();
}
