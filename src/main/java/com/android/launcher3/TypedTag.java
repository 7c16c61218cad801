/*
 * An empty generic marker interface whose type parameter exists only at compile time.
 */
package com.android.launcher3;

public interface TypedTag<T> {
}
