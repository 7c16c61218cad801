/*
 * An ImageView that draws its image through its own matrix instead of a scale type. The matrix
 * scales the image just enough to cover the whole view. It then slides the image by the given
 * fractions of whatever sticks out beyond the view. The matrix is rebuilt whenever the offsets
 * change or the view is laid out.
 */
package projekt.launcher.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fills its height with the image and shows the part of it that the wallpaper
 * offsets (0..1 on each axis, as the launcher scrolls) select.
 */
public class OffsetImageView extends ImageView {
    /**
     * 0.5 centres the image on both axes until setOffset is called.
     */
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    public OffsetImageView(Context context) {
        this(context, null);
    }

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view use exactly the matrix set in updateMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        updateMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is known only after layout, so offsets set earlier, which had no effect then, are
        // applied here.
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The larger of the two ratios makes the image cover the view, trimming one axis. For a
        // 1080x1920 view and a 2160x1920 image, scale is max(0.5, 1.0) = 1.0.
        float scale = Math.max((float) vw / dw, (float) vh / dh);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        // The overflow times the offset is shifted out of view. In the example above, the x
        // overflow is 2160 - 1080 = 1080, so offset 0 shows the left edge, 0.5 moves the image by
        // -540, and 1 shows the right edge; the y overflow is 0, so there is no vertical shift.
        m.postTranslate(-(dw * scale - vw) * offsetX, -(dh * scale - vh) * offsetY);
        setImageMatrix(m);
    }
}
