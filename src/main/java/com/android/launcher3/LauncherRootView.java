package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The launcher's root view. While {@link #skipDraw} is set it draws only into bitmaps (a
 * screenshot), not to the screen.
 */
public class LauncherRootView extends FrameLayout {
    public boolean skipDraw;

    public LauncherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (skipDraw && canvas.isHardwareAccelerated()) return;
        super.dispatchDraw(canvas);
    }
}
