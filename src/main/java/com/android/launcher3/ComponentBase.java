/*
 * Base for objects tied at construction to one ComponentContext, a link that never changes.
 */
package com.android.launcher3;

/**
 * A component that belongs to one {@link ComponentContext}.
 */
public class ComponentBase {
    public final ComponentContext context;

    public ComponentBase(ComponentContext context) {
        this.context = context;
    }
}
