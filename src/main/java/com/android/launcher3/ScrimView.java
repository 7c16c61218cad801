/*
 * Fills the view with black at the configured workspace alpha, scaled by how far progress is below
 * 1. setProgress stores the value, recomputes maxOffset from the height and redraws. Dock
 * visibility and the square-corner style are read once at construction, so later changes need a
 * new view. workspace is taken from the launcher when the view is attached.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import projekt.launcher.App;

/**
 * The scrim of the app drawer over the home screen: {@link #progress} 1 is the home screen (no
 * scrim), 0 the open drawer (the full {@link #scrimAlpha}).
 */
public class ScrimView extends View {
    public final Launcher launcher;
    public Workspace workspace;
    public int scrimColor;
    public int scrimAlpha;
    public float progress = 1f;
    /** How far the dock's top edge has moved up with the drawer (never positive). */
    public float maxOffset;
    public final boolean isDockVisible;
    public final boolean squareCorners;

    public ScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
        scrimColor = ColorUtils.setAlphaComponent(Color.BLACK,
                getResources().getInteger(R.integer.config_scrimWorkspaceAlpha));
        // setAlphaComponent throws for a configured alpha outside 0 to 255.
        scrimAlpha = Color.alpha(scrimColor);
        isDockVisible = App.getDataManager().isDockEnabled();
        squareCorners = "square".equals(App.getPreferences().getString("pages_style_dock", "default"));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        updateShadowOffset();
        invalidate();
    }

    public void drawScrim(Canvas canvas) {
        // With scrimAlpha 128 and progress 0.25, alpha is round(0.75 × 128) = 96. Progress 1 or
        // above gives 0 or less, so nothing is drawn.
        int alpha = Math.round((1f - progress) * scrimAlpha);
        if (alpha > 0) canvas.drawColor(getColorWithAlpha(alpha));
    }

    public void updateShadowOffset() {
        // With height 2000 and progress 0.75, maxOffset is -500. Before layout, getHeight is 0, so
        // maxOffset stays 0.
        maxOffset = (progress - 1f) * getHeight();
    }

    public void updateScrimColor() {
    }

    public int getColorWithAlpha(int alpha) {
        return ColorUtils.setAlphaComponent(scrimColor, alpha);
    }

    public void onSetInsets(Rect insets) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        workspace = launcher.workspace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScrim(canvas);
    }
}
