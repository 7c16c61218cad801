/*
 * A frame around one child layout; getLayout casts child 0, which is null when there are no
 * children.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The dock at the bottom of the home screen; its first child lays out the dock icons. */
public class Hotseat extends FrameLayout {
    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getLayout() {
        return (ViewGroup) getChildAt(0);
    }
}
