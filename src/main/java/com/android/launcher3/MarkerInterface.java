/*
 * Empty interface with no methods, so implementing it adds only the type.
 */
package com.android.launcher3;

public interface MarkerInterface {}
