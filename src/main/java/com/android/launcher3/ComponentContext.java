/*
 * Holds two counters: a plain int of instances and an AtomicInteger of finished initializations,
 * which is updated atomically.
 */
package com.android.launcher3;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the components created in one context and how many of them finished initializing.
 */
public class ComponentContext {
    public int instanceCount;
    public final AtomicInteger initCount = new AtomicInteger();
}
