/*
 * Root FrameLayout of the launcher that can stop its children from drawing to the screen while
 * still letting them render elsewhere.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The launcher's root view (id {@code launcher}): holds the workspace, the dock and the preview
 * background that a backup's home-screen preview is drawn over. While the launcher's skipDraw is
 * set it draws only into bitmaps (that preview), not to the screen.
 */
public class LauncherRootView extends FrameLayout {

    public LauncherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Bitmap-backed canvases are not hardware accelerated, so with skipDraw set the children
        // still draw into a bitmap while the accelerated screen pass draws nothing.
        if (Launcher.getLauncher(getContext()).skipDraw && canvas.isHardwareAccelerated()) return;
        super.dispatchDraw(canvas);
    }
}
