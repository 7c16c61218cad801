/*
 * Exposes the platform View.ALPHA property under this class for animation callers.
 */
package com.android.launcher3;

import android.util.Property;
import android.view.View;

public final class ViewProperties {
    public static final Property<View, Float> ALPHA = View.ALPHA;

    private ViewProperties() {
    }
}
