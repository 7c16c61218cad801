/*
 * Mutable holder of the loaded home-screen items, which update tasks edit in place.
 */
package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

/**
 * The items loaded onto the home screen ({@link ModelUpdateTask}).
 */
public class ModelData {
    public final List<ItemInfo> items = new ArrayList<>();
}
