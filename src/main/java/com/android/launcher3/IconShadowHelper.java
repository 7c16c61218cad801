/*
 * Builds a drag-shadow bitmap from a view's background drawable and places it. createShadowBitmap
 * draws the background scaled to the device profile's icon size, with the blurSizeOutline margin
 * split evenly around it. applyShadowOffset shifts the drag-layer position so the bitmap centres
 * over the drawn background, adds the fixed offset, and returns the on-screen drawable size
 * divided by the icon size.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class IconShadowHelper extends ShadowBase {
  public final Point offset;

  @Override
  public float applyShadowOffset(Bitmap bitmap, int[] position) {
    Launcher launcher = Launcher.getLauncher(view.getContext());
    int nativeDrawableSize = getDrawableBounds(view.getBackground()).width();
    // Fills position with the view's drag-layer location and returns the view's scale there.
    float scale = launcher.dragLayer.getLocationInDragLayer(view, position);
    int paddingStart = view.getPaddingStart();
    // In RTL the drawable sits at the end; with width 100, drawable 40 and padding 10, its start
    // edge is at 50.
    int nativePaddingStart = Utilities.isRtl(view.getResources()) ?
        view.getWidth() - nativeDrawableSize - paddingStart : paddingStart;
    // Centres the bitmap on the scaled drawable; a 40px drawable at scale 1 with a 60px bitmap
    // shifts it by -10.
    position[0] += Math.round((nativeDrawableSize * scale - bitmap.getWidth()) /
        2f + nativePaddingStart * scale + offset.x);
    position[1] += Math.round((scale * view.getHeight() - bitmap.getHeight()) / 2f + offset.y);
    return (nativeDrawableSize * scale) / launcher.getDeviceProfile().iconSizePx;
  }

  public IconShadowHelper(View attached, Point offset) {
    super(attached);
    this.offset = offset;
  }

  @Override
  public Bitmap createShadowBitmap() {
    Drawable background = view.getBackground();
    Rect drawableBounds = getDrawableBounds(background);
    int iconSize = Launcher.getLauncher(view.getContext())
        .getDeviceProfile().iconSizePx;

    Bitmap bitmap = Bitmap.createBitmap(iconSize + blurSizeOutline,
        blurSizeOutline + iconSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    // Half the margin on each side leaves room for the blur around the icon.
    canvas.translate(blurSizeOutline / 2, blurSizeOutline / 2);

    canvas.scale(((float) iconSize) / drawableBounds.width(),
        (float) iconSize / drawableBounds.height(), 0, 0);
    canvas.translate(drawableBounds.left, drawableBounds.top);
    background.draw(canvas);
    return bitmap;
  }
}
