/*
 * Draws the drawer's wallpaper blur, a dock shadow, a solid dock background and a blurred
 * wallpaper strip behind the dock, around the scrim that ScrimView draws. After attach, a one-shot
 * layout listener builds the shadow bitmap and then the dock background, and finally calls
 * updateBlurredBitmap for the dock blur. onSetInsets stores the dock geometry in padding and
 * insetTop, and drawScrim reads it on every frame. The drawer blur is rebuilt only when progress
 * leaves exactly 1, and setScrimAlpha and setBlurAlpha fade the dock layers.
 */
package projekt.launcher.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.launcher3.DrawerPrefs;
import com.android.launcher3.GridInfo;
import com.android.launcher3.Hotseat;
import com.android.launcher3.IconCache;
import com.android.launcher3.R;
import com.android.launcher3.ScrimView;
import com.android.launcher3.ShadowRenderer;
import com.android.launcher3.Utilities;

import projekt.launcher.App;

public class CustomScrimView extends ScrimView {

  /**
   * Reset and rebuilt on each drawScrim call that draws the dock blur.
   */
  public final Matrix dockMatrix = new Matrix();
  public final ShadowRenderer shadowRenderer = new ShadowRenderer();

  // used to scale and position the shadow bitmap
  public final Rect insets = new Rect();
  /**
   * Empty except in the vertical bar layout, where it holds the hotseat bounds widened by the side
   * insets.
   */
  public final Rect padding = new Rect();

  // paint used for drawing the dock blur
  public final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

  // bitmaps drawn behind the dock
  public Bitmap shadowBitmap;
  /**
   * Null when the workspace background is white or the dock is hidden.
   */
  public Bitmap dockBackground;
  public Bitmap dockBlurBitmap;
  public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

  // used for scaling and positioning the dock bitmaps
  public Hotseat hotseat;
  /**
   * Height of the dock band above the bottom edge; it is 0 in the vertical bar layout.
   */
  public float insetTop;
  /**
   * Capped at 0 by updateShadowOffset, so it can only move the shadow up.
   */
  public float shadowOffset;
  /**
   * Multiplies the dock blur's horizontal shift; the blur is drawn only while this is at most 1.
   */
  public float dockProgress;

  public final float dockRadius;
  public final float shadowRadius;

  // extra space added to the dock height
  public final int extraOffset;

  public final boolean dockShadowEnabled;

  public CustomScrimView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Must run before scrimAlpha is read, so a custom drawer colour's alpha is picked up.
    updateScrimColor();
    scrimAlpha = Color.alpha(scrimColor);
    dockShadowEnabled = App.getPreferences().getBoolean("pages_enable_dock_shadow", false);
    dockRadius = getResources().getDimension(R.dimen.bg_round_rect_radius);
    shadowRadius = getResources().getDimension(R.dimen.drawer_scrim_shadow_radius);
    extraOffset = getResources().getDimensionPixelSize(R.dimen.drawer_scrim_extra_offset);

    // set shadowOffset
    updateShadowOffset();
  }

  @Override
  public void drawScrim(Canvas canvas) {
    // Fades out as the drawer closes; at progress 0.25 the alpha is round(0.75 * 255) = 191. It is
    // drawn before super so the scrim tints it.
    if (drawerBlurBitmap != null && progress < 1f) {
      drawerBlurPaint.setAlpha(Math.round((1f - progress) * 255));
      canvas.drawBitmap(drawerBlurBitmap, 0, 0, drawerBlurPaint);
    }
    super.drawScrim(canvas);

    float offset = shadowOffset;

    float shadowLeft = padding.left;
    // Top of the dock band; with height 2000, insetTop 264, offset 0 and no padding this is 1736.
    float shadowTop = getHeight() + offset - insetTop + padding.top;
    float shadowRight = getWidth() - padding.right;

    if (dockShadowEnabled && isDockVisible) {
      // Side padding exists only in the vertical bar layout, where side strips are also drawn down
      // to the view's bottom.
      if (padding.left > 0 || padding.right > 0) {
        float drawHeight = getHeight();
        shadowRenderer.drawShadow(
            shadowBitmap,
            canvas,
            shadowLeft - shadowRadius,
            shadowTop - shadowRadius,
            shadowRight + shadowRadius);

        int height = shadowBitmap.getHeight();

        // Sets the source to the shadow bitmap's bottom five rows, and the destination to run from
        // below the top shadow to the view's bottom, before the side strips are drawn.
        shadowRenderer.srcRect.top = height - 5;
        shadowRenderer.srcRect.bottom = height;

        shadowRenderer.dstRect.top = shadowTop - shadowRadius + height;
        shadowRenderer.dstRect.bottom = drawHeight;

        shadowRenderer.drawShadowSides(
            shadowBitmap, canvas, shadowLeft - shadowRadius, shadowRight + shadowRadius);
      } else {
        shadowRenderer.drawShadow(
            shadowBitmap,
            canvas,
            shadowLeft - shadowRadius,
            shadowTop - shadowRadius,
            shadowRight + shadowRadius);
      }
    }

    if (dockBackground != null) {
      boolean rtl = Utilities.isRtl(getResources());
      // Only the right-to-left vertical bar layout draws at the side; every other layout,
      // portrait in either direction included, draws behind the dock at the bottom.
      boolean sideDock = rtl && launcher.getDeviceProfile().isVerticalBarLayout();
      // Used only for the side dock: x is 0 in right-to-left landscape, otherwise just left of the
      // shadow's right edge by extraOffset.
      int left =
          rtl && launcher.getDeviceProfile().isLandscape()
              ? 0
              : (int) (shadowRight - extraOffset);

      canvas.drawBitmap(dockBackground, sideDock ? left : 0, sideDock ? 0 : shadowTop, shadowPaint);
    }

    if (dockBlurBitmap != null && dockProgress <= 1.0f) {
      int width = dockBlurBitmap.getWidth();
      int height = dockBlurBitmap.getHeight();
      int hotseatWidth =
          hotseat.getWidth() - hotseat.getPaddingLeft() - hotseat.getPaddingRight();
      int hotseatHeight =
          hotseat.getHeight() - hotseat.getPaddingTop() - hotseat.getPaddingBottom();

      // Only the x axis is scaled, by insetTop over the strip's height; the y scale stays 1.
      final float scale = insetTop / height;
      // Cross-multiplies to compare aspect ratios without dividing. For a hotseat of 800x400 and a
      // bitmap of 1080x300, 432000 > 240000 gives -280, so the strip shifts -140 at dockProgress
      // 0.5.
      float translateX =
          hotseatHeight * width > height * hotseatWidth ? (float) hotseatWidth - width : 0f;

      dockMatrix.reset();
      dockMatrix.setScale(scale, 1.0f);
      dockMatrix.postTranslate(dockProgress * translateX, shadowTop);

      canvas.drawBitmap(dockBlurBitmap, dockMatrix, blurPaint);
    }
  }

  // the drawer's wallpaper blur ("pages_enable_drawer_blur"), behind the drawer's scrim; made as
  // the dock's is, at the drawer's strength, each time the drawer opens
  public Bitmap drawerBlurBitmap;
  /**
   * Its alpha is set on every frame from progress in drawScrim.
   */
  public final Paint drawerBlurPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

  @Override
  public void setProgress(float progress) {
    // Rebuilds the blur only on the step from fully closed to opening, once per opening rather
    // than on every frame.
    if (progress < 1f && this.progress == 1f) updateDrawerBlur();
    super.setProgress(progress);
  }

  public void updateDrawerBlur() {
    // Cleared first so that turning the blur off stops it being drawn. The strength defaults to 50
    // when unset.
    drawerBlurBitmap = null;
    if (Utilities.isBlurEnabled(launcher) && DrawerPrefs.isDrawerBlurEnabled() && DrawerPrefs.isBlurAllowed()) {
      drawerBlurBitmap = DrawerPrefs.getWallpaperBitmap(launcher);
      DrawerPrefs.blurBitmap(
          launcher, drawerBlurBitmap, App.getPreferences().getInt("pages_drawer_blur_strength", 50));
    }
  }

  public void updateBlurredBitmap() {

    // A recycled wallpaper cannot be copied, so the dock blur is dropped and the view is redrawn.
    if (Utilities.isBlurEnabled(launcher) && DrawerPrefs.isDockBlurEnabled() && isDockVisible) {
      Bitmap wallpaper = DrawerPrefs.getWallpaperBitmap(launcher);
      if (wallpaper.isRecycled()) {
        dockBlurBitmap = null;
        invalidate();
        return;
      }
      // A mutable ARGB_8888 copy, which is the bitmap the blur call receives.
      Bitmap updatedBg = wallpaper.copy(Bitmap.Config.ARGB_8888, true);
      DrawerPrefs.blurBitmap(
          launcher,
          updatedBg,
          App.getPreferences().getInt("pages_dock_blur_strength", 50));

      if (updatedBg != null) {
        GridInfo deviceProfile = launcher.getDeviceProfile();
        // Height of the strip: hotseat height plus bottom padding plus extraOffset. For example,
        // 200 + 40 + 16 = 256 takes the wallpaper's bottom 256 rows.
        int cropY = deviceProfile.hotseatHeight + deviceProfile.hotseatPadding.bottom + extraOffset;
        int w = updatedBg.getWidth();
        int h = updatedBg.getHeight();

        // DST_OVER places the blur behind what is already on the canvas.
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        dockBlurBitmap = Bitmap.createBitmap(updatedBg, 0, h - cropY, w, cropY);
      }
    } else {
      dockBlurBitmap = null;
    }

    invalidate();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Cached for the hotseat measurements in drawScrim.
    hotseat = launcher.hotseat;

    ViewTreeObserver treeObserver = getViewTreeObserver();
    treeObserver.addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Removed first so the bitmaps are built once, after the first layout, when getWidth
            // is known.
            treeObserver.removeOnGlobalLayoutListener(this);

            float shadowDia = dockRadius + shadowRadius;
            Bitmap newBitmap;
            {
              RectF bounds = new RectF();
              float radius = squareCorners ? 0 : dockRadius;
              float sizeIncludingRadii = shadowDia;

              // With dockRadius 16 and shadowRadius 8, the diameter is 24, giving 68x34. Bounds
              // run from (8, 8) to 60, past the bitmap's bottom, so only the top edge and corners
              // land in it.
              newBitmap =
                  Bitmap.createBitmap(
                      (2 * Math.round(sizeIncludingRadii)) + 20,
                      (Math.round(sizeIncludingRadii)) + 10,
                      Bitmap.Config.ARGB_8888);
              float boundsEnd = 2 * sizeIncludingRadii + 20 - shadowRadius;
              bounds.set(shadowRadius, shadowRadius, boundsEnd, boundsEnd);

              Canvas canvas = new Canvas(newBitmap);
              Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
              paint.setColor(Color.TRANSPARENT);
              // Two passes, at alpha 61 and then 30, stack into one darker shadow.
              paint.setShadowLayer(
                  shadowRadius,
                  0,
                  0,
                  ColorUtils.setAlphaComponent(Color.BLACK, 61));

              canvas.drawRoundRect(bounds, radius, radius, paint);
              paint.setShadowLayer(
                  shadowRadius, 0, 0, ColorUtils.setAlphaComponent(Color.BLACK, 30));
              canvas.drawRoundRect(bounds, radius, radius, paint);

              int alpha = Color.alpha(Color.TRANSPARENT);
              // Color.TRANSPARENT has alpha 0, so this branch always runs; CLEAR erases the rect's
              // interior and leaves only the outer shadow.
              if (alpha < 0xFF) {
                // clear the shadow inside the rounded rect
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.clearShadowLayer();
                paint.setColor(Color.BLACK);
                canvas.drawRoundRect(bounds, radius, radius, paint);

                paint.setXfermode(null);
                paint.setColor(Color.TRANSPARENT);
                canvas.drawRoundRect(bounds, radius, radius, paint);
              }
            }

            shadowBitmap = newBitmap;

            int backgroundColor = workspace.getBackgroundColor();
            Bitmap bitmap;
            if (backgroundColor != Color.WHITE && isDockVisible) {
              GridInfo deviceProfile = launcher.getDeviceProfile();
              boolean isVerticalBar = deviceProfile.isVerticalBarLayout();
              float blurRadius = getResources().getDimension(R.dimen.bg_round_rect_radius);

              // Dock thickness is the hotseat's width in the vertical bar layout and its height
              // otherwise. The bitmap is cropY wide and view-width tall there, with the sides
              // swapped otherwise.
              int cropY =
                  (isVerticalBar ? hotseat.getWidth() : hotseat.getHeight())
                      + deviceProfile.hotseatPadding.bottom
                      + extraOffset;

              // DST_OVER keeps the background behind what is already drawn.
              shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
              bitmap =
                  Bitmap.createBitmap(
                      isVerticalBar ? cropY : getWidth(),
                      isVerticalBar ? getWidth() : cropY,
                      Bitmap.Config.ARGB_8888);
              bitmap.eraseColor(backgroundColor);

              // The corners are rounded by wrapping the bitmap in a RoundedBitmapDrawable and
              // converting it back.
              if (!squareCorners) {
                Resources resources = getResources();
                RoundedBitmapDrawable blurDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                blurDrawable.setCornerRadius(blurRadius);
                bitmap = IconCache.toBitmap(blurDrawable);
              }
            } else {
              bitmap = null;
            }

            dockBackground = bitmap;
            // Runs last, after both bitmaps are set, and ends by invalidating.
            updateBlurredBitmap();
          }
        });
  }

  @Override
  public void updateShadowOffset() {
    super.updateShadowOffset();
    // Never positive; a positive maxOffset becomes 0.
    shadowOffset = Math.min(maxOffset, 0f);
  }

  @Override
  public void updateScrimColor() {
    // When the custom background is off, scrimColor is left as it is.
    if (App.getDataManager().isCustomDrawerBackgroundEnabled()) {
      int scrimAlpha = App.getDataManager().getDrawerOpacity();
      // Drawer opacity of -1 selects the configured default; otherwise it is scaled to 0–255, so
      // 50 gives 127.
      int finalAlpha =
          (scrimAlpha == -1)
              ? getResources().getInteger(R.integer.config_scrimWorkspaceAlpha)
              : (int) (2.55 * scrimAlpha);
      scrimColor = ColorUtils.setAlphaComponent(App.getDataManager().getCustomDrawerBackgroundColor(), finalAlpha);
    }
  }

  @Override
  public int getColorWithAlpha(int alpha) {
    // The scrim colour's own alpha is replaced, not multiplied.
    return ColorUtils.setAlphaComponent(scrimColor, alpha);
  }

  @Override
  public void onSetInsets(Rect insets) {
    this.insets.set(insets);

    float offset;
    GridInfo deviceProfile = launcher.getDeviceProfile();
    // In the vertical bar layout the dock is at a side: padding takes the hotseat bounds and
    // insetTop is 0. Otherwise padding is empty and insetTop is the band height, such as 200 + 48
    // + 16 = 264.
    if (deviceProfile.isVerticalBarLayout()) {
      padding.set(deviceProfile.hotseatBounds);
      padding.bottom = 0;
      padding.left += this.insets.left;
      padding.top = this.insets.top;
      padding.right += this.insets.right;
      offset = 0.0f;
    } else {
      padding.setEmpty();
      offset = deviceProfile.hotseatHeight + insets.bottom + extraOffset;
    }

    insetTop = offset;

    invalidate();
  }

  /**
   * Fades the dock background and the shadow together.
   */
  public void setScrimAlpha(int alpha) {
    shadowPaint.setAlpha(alpha);
    shadowRenderer.paint.setAlpha(alpha);
    invalidate();
  }

  /**
   * Affects only the dock blur strip.
   */
  public void setBlurAlpha(int alpha) {
    blurPaint.setAlpha(alpha);
    invalidate();
  }
}
