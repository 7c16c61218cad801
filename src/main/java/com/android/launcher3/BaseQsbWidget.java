/*
 * Search bar view. On attach it wires the mic and, in the live launcher, has the subclass update
 * margins. Once the hotseat exists, measuring forces the subclass's width and bar height, and
 * drawing paints a cached, shadowed pill bitmap under the children. The bitmap is rebuilt when the
 * size changes or cachedDrawable is cleared, which is needed after changing tintColor. In preview
 * or without a launcher, the platform's measuring applies.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A search bar: a rounded bar in {@link #tintColor} holding the logo and the mic. A tap on the
 * mic starts a voice search; subclasses size the bar and handle taps on it.
 */
public abstract class BaseQsbWidget extends FrameLayout implements View.OnClickListener {
    /** The launcher this bar is in; in the settings preview, the running one or null. */
    public final Launcher launcher;
    public View micView;
    public int tintColor;
    /** The drawn background, rebuilt on the next draw when set to null. */
    public Bitmap cachedDrawable;
    /** True in the settings preview: the bar is only drawn. */
    public boolean isPreview;

    public BaseQsbWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = Launcher.getLauncher(context);
        setWillNotDraw(false);
    }

    public abstract void updateMargins();

    public abstract int adjustWidth(int width);

    public abstract int getBarHeight();

    public abstract void launchSearch();

    /** Hooks up the mic once the bar's content is inflated. */
    public void initialize() {
        micView = findViewById(R.id.mic_icon);
        // The content must contain mic_icon; this runs on every attach and sets the same listener
        // again.
        micView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == micView && launcher != null) {
            // Mic taps hand the bar's bounds, through SearchBarHelper, to the launcher's search
            // provider.
            launcher.searchController.provider.canHandle(new SearchBarHelper(this, true).getBounds(), true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initialize();
        if (launcher != null && launcher.dragLayer != null && !isPreview) updateMargins();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (launcher == null || launcher.hotseat == null || isPreview) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = adjustWidth(MeasureSpec.getSize(widthMeasureSpec));
        // Both specs become EXACTLY, so the bar takes the subclass's width and height whatever the
        // parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getBarHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the bitmap makes onDraw rebuild it at the new size.
        cachedDrawable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // createBitmap throws on a zero dimension, so nothing is drawn before layout.
        if (getWidth() == 0 || getHeight() == 0) return;
        if (cachedDrawable == null) {
            cachedDrawable = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // A pill with a soft shadow below, inset so the shadow fits in the view
            float density = getResources().getDisplayMetrics().density;
            float inset = 3 * density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(tintColor);
            paint.setShadowLayer(2 * density, 0, density, 0x44000000);
            // Half the inset height makes the ends fully round. At density 2 a 112 px bar gets
            // inset 6 and radius 50, and the 4 px shadow blur shifted down 2 px stays inside the
            // inset.
            float radius = getHeight() / 2f - inset;
            new Canvas(cachedDrawable).drawRoundRect(inset, inset, getWidth() - inset,
                    getHeight() - inset, radius, radius, paint);
        }
        // FrameLayout draws its children after onDraw, so the mic and logo sit on top of the pill.
        canvas.drawBitmap(cachedDrawable, 0, 0, null);
    }
}
