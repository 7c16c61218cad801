/*
 * Built by create, which picks one of three drawings from the icon type and the preferences: an
 * adaptive icon becomes a ShadowIconDrawable clipped to the mask with no plate, and any other icon
 * gets either a plate colour or none. onBoundsChange scales the mask into path and passes the
 * bounds to the icon. draw paints either the plate with a shrunk icon or the icon alone, then the
 * dot from the fields that setDot fills. The one Paint serves the plate, the dot and the count
 * text, so each use sets its colour first.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import projekt.launcher.App;

/**
 * An app icon as the home screen, dock and drawer draw it: an adaptive icon in the stored icon
 * shape (pref_override_icon_shape, else the system mask), any other icon on the back plate of that
 * shape when "Draw icon back shape" is on (colour from the icon, or the stored fixed colour), and
 * the notification dot of the stored size, placement and style. The icon it wraps keeps ticking:
 * its schedule and redraw requests pass through.
 */
public class StyledIconDrawable extends Drawable implements Drawable.Callback {
    /** How much of the back plate a legacy icon covers. */
    public static final float PLATE_ICON_SCALE = 0.7f;
    /**
     * The dot's diameter as a fraction of the icon width: 0.25 on a 96 px icon gives a 24 px dot.
     */
    public static final float DEFAULT_DOT_SIZE = 0.25f;

    public final Drawable icon;
    /** The shape in a 100×100 box, and scaled to the bounds. */
    public final Path mask;
    public final Path path = new Path();
    /** The back plate's colour; 0 while there is none. */
    public final int backColor;
    /**
     * Shared by the plate, the dot and the count text; the text size and alignment stay set after
     * a count dot is drawn.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Zero or below hides the dot.
     */
    public int dotCount;
    public float dotSize = DEFAULT_DOT_SIZE;
    public String dotPlacement = "top_right";
    public String dotStyle = "dot";
    public int dotColor;

    public StyledIconDrawable(Drawable icon, Path mask, int backColor) {
        this.icon = icon;
        this.mask = mask;
        this.backColor = backColor;
        // Registering as the callback sends the icon's invalidate and schedule calls to this
        // wrapper, which passes them up to its own callback.
        icon.setCallback(this);
    }

    /** The icon drawn with the stored shape and back plate. */
    public static StyledIconDrawable create(Context context, Drawable icon) {
        LauncherPreferences launcherPrefs = App.getDataManager();
        SharedPreferences prefs = launcherPrefs.prefs;
        // The same mask serves as the clip for adaptive icons and as the plate shape for the
        // others.
        Path mask = MathUtils.createPath(launcherPrefs.getIconMask());
        // Adaptive icons take this branch only on API 26 and later, and they never get a plate,
        // because backColor is 0.
        if (icon instanceof AdaptiveIconDrawable && ShadowIconDrawable.isSupported()) {
            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) icon;
            // The layers reach a quarter of the size past each edge, as in an adaptive icon
            return new StyledIconDrawable(new ShadowIconDrawable(new InsetDrawable(adaptive.getBackground(), -0.25f),
                    new InsetDrawable(adaptive.getForeground(), -0.25f), mask), mask, 0);
        }
        int back = 0;
        // A plate needs both the device's shape support and the preference to be on; otherwise
        // back stays 0 and no plate is drawn.
        if (Utilities.supportsIconShape && prefs.getBoolean("pref_draw_icon_back_shape", false)) {
            // Static mode uses the stored colour (white by default) made opaque, e.g. 0x80336699
            // becomes 0xFF336699; any other mode uses the average colour. Both results are opaque,
            // so they are never 0 and a plate is always drawn.
            back = "static".equals(prefs.getString("pref_draw_icon_shape_color_mode", "dynamic"))
                    ? prefs.getInt("pref_draw_icon_shape_color_mode_color", Color.WHITE) | 0xFF000000
                    : averageColor(icon);
        }
        return new StyledIconDrawable(icon, mask, back);
    }

    /** The average colour of the icon's visible pixels, opaque. */
    public static int averageColor(Drawable icon) {
        // A 16×16 sample limits the work to 256 pixels.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The icon's bounds are borrowed for this drawing and restored afterwards, so the caller's
        // layout is unchanged.
        Rect old = icon.copyBounds();
        icon.setBounds(0, 0, 16, 16);
        icon.draw(new Canvas(bitmap));
        icon.setBounds(old);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int c = bitmap.getPixel(x, y);
                // Pixels under half alpha are skipped, so transparent margins do not pull the
                // average toward black.
                if (Color.alpha(c) < 128) continue;
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        // Integer means: two counted pixels with red 100 and 201 give (301 / 2) = 150. An icon
        // with no counted pixel gives white.
        return n == 0 ? Color.WHITE : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    /** Shows count notifications (none: no dot) with the stored dot settings. */
    public void setDot(int count, Context context) {
        SharedPreferences prefs = App.getDataManager().prefs;
        dotCount = count;
        // The stored size is a percentage: 25 gives 0.25, the same as the default.
        dotSize = prefs.getBoolean("pref_enable_custom_notification_dot_size", false)
                ? prefs.getInt("pref_notification_dot_size", 25) / 100f : DEFAULT_DOT_SIZE;
        dotPlacement = prefs.getString("pref_icon_badging_placement", "top_right");
        dotStyle = prefs.getString("pref_icon_badging_style", "dot");
        // The dot colour follows the current accent colour each time setDot runs.
        dotColor = LauncherThemeKt.getAccentColor(context);
        // Asks for a redraw so the new dot shows at once.
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix matrix = new Matrix();
        // Same mapping as in ShadowIconDrawable: the 100-unit mask is scaled to the bounds, then
        // moved to their top-left corner.
        matrix.setScale(bounds.width() / ShadowIconDrawable.MASK_SIZE, bounds.height() / ShadowIconDrawable.MASK_SIZE);
        matrix.postTranslate(bounds.left, bounds.top);
        mask.transform(matrix, path);
        // The icon always gets the full bounds; in the plate case it is shrunk at draw time
        // instead.
        icon.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (backColor != 0) {
            paint.setColor(backColor);
            canvas.drawPath(path, paint);
            int save = canvas.save();
            // Scales about the centre, so the icon fills the middle 70 %: on bounds 0..100 it
            // spans 15..85.
            canvas.scale(PLATE_ICON_SCALE, PLATE_ICON_SCALE, bounds.exactCenterX(), bounds.exactCenterY());
            icon.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            icon.draw(canvas);
        }
        // The dot is drawn over the icon, never under it; a count of zero or less stops here.
        if (dotCount <= 0) return;
        // The radius is half the diameter: 100 px wide at size 0.25 gives 12.5.
        float radius = bounds.width() * dotSize / 2f;
        // Any placement ending in "left" puts the dot at the left, and any starting with "bottom"
        // puts it at the bottom; the dot touches both edges of its corner.
        float cx = dotPlacement.endsWith("left") ? bounds.left + radius : bounds.right - radius;
        float cy = dotPlacement.startsWith("bottom") ? bounds.bottom - radius : bounds.top + radius;
        paint.setColor(dotColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if ("count".equals(dotStyle)) {
            paint.setColor(Color.WHITE);
            // The text size scales with the dot: a radius of 12.5 gives 16.25 px text.
            paint.setTextSize(radius * 1.3f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting by half of ascent plus descent centres the digits vertically on cy.
            canvas.drawText(String.valueOf(dotCount), cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return icon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
        // Alpha also goes to the shared paint, so the plate, the dot and the count fade with the
        // icon; the colour filter affects only the icon.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the wrapped icon reports.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Passes the icon's redraw request on through this drawable's own callback, e.g. for an
        // animated icon.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
