/*
 * It is registered on the root view's tree observer and waits for the first layout pass that gives
 * the root a size. It then unregisters, renders the root into an ARGB_8888 bitmap, hands the
 * bitmap to the activity, and shows it in the binding's preview. Finally it sets imgView to a
 * transparent colour.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewTreeObserver;

import projekt.launcher.activities.backupreset.BackupActivity;
import projekt.launcher.views.OffsetImageView;

/**
 * Takes the backup preview once the launcher root view has been laid out, then removes itself.
 */
public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final BackupActivity activity;
    private final LauncherRootView rootView;
    private final Launcher launcher;
    private final OffsetImageView imgView;

    public PreviewLayoutListener(BackupActivity activity, LauncherRootView rootView, Launcher launcher,
            OffsetImageView imgView) {
        this.activity = activity;
        this.rootView = rootView;
        this.launcher = launcher;
        this.imgView = imgView;
    }

    @Override
    public void onGlobalLayout() {
        // Passes that leave the root without a size are ignored and the listener stays registered;
        // Bitmap.createBitmap rejects a zero width or height.
        if (rootView.getWidth() <= 0 || rootView.getHeight() <= 0) return;
        // Removed before capturing, so later layout passes do not take a second screenshot.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Skip-draw is on only while the root is drawn into the bitmap and is turned off right
        // after.
        launcher.setSkipDraw(true);
        Bitmap screenshot = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
                Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(screenshot));
        activity.setScreenshot(screenshot);
        activity.getBinding().preview.setImageBitmap(screenshot);
        launcher.setSkipDraw(false);
        imgView.setImageResource(android.R.color.transparent);
    }
}
