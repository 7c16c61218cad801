package com.android.launcher3.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots: one dot per page, each drawn at the size its animation value (0..1) gives, which
 * PageIndicatorAnimationListener sets while a dot animates.
 */
public class PageIndicatorDots extends View {
    public float[] dotAnimationValues = new float[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (dotAnimationValues.length - 1)) / 2f;
        for (float value : dotAnimationValues) {
            canvas.drawCircle(x, getHeight() / 2f, radius * (0.5f + value / 2f), paint);
            x += step;
        }
    }
}
