package com.android.launcher3;

/**
 * One item of an {@link ItemGroup}.
 */
public class ShapeItem {
}
