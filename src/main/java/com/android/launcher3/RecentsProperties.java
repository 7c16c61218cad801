/*
 * A single animatable property that writes one float to both scaleX and scaleY. Reading returns
 * scaleX only, so a view whose two scales differ reports its X scale.
 */
package com.android.launcher3;

import android.util.FloatProperty;
import android.view.View;

/** The recents panel's scale (both axes), set as one value. */
public final class RecentsProperties {
    public static final FloatProperty<View> SCALE = new FloatProperty<View>("scale") {
        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
            view.setScaleY(value);
        }

        @Override
        public Float get(View view) {
            return view.getScaleX();
        }
    };

    private RecentsProperties() {
    }
}
