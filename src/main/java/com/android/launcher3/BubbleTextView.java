/*
 * Shows an app item as a label with its icon as the top compound drawable. applyFromAppInfo picks
 * the icon drawable, wraps it in StyledIconDrawable, sizes it and sets its notification dot.
 * applyDot, setIconSize and updateDots can later refresh the dot and size without rebinding, and
 * they rely on the view's tag being the bound item.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.notification.NotificationListener;

import projekt.launcher.providers.CustomIconProvider;
import projekt.launcher.utils.clock.DynamicClock;

/**
 * An app icon: the icon drawn above its label.
 */
public class BubbleTextView extends TextView {
    /** Icon size and label size (px) before any user scaling. */
    public final int baseIconSize;
    public final float baseTextSize;
    public int iconSize;
    public int iconPadding;
    public Drawable icon;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseIconSize = AppGlobals.getInstance(context).getGridInfo(context).iconSizePx;
        baseTextSize = getTextSize();
        iconSize = baseIconSize;
        iconPadding = getCompoundDrawablePadding();
    }

    public void applyFromAppInfo(AppInfoItem info) {
        // The tag is set first because applyDot reads the item back from it.
        setTag(info);
        setText(info.title);
        // The icon provider's drawable (a pack's clock ticks), in the stored shape with the dot
        Drawable drawable = info.iconBitmap == null ? null : new CustomIconProvider(getContext()).getItemDrawable(info, 0, false);
        // with no icon pack the stock clock gets the drawable factory's ticking icon
        if (drawable != null && DynamicClock.DESK_CLOCK.equals(info.getTargetComponent())
                && AppGlobals.getInstance(getContext()).getIconCache().isDefaultIconPack()) drawable = ItemDrawableFactory.get(getContext()).newIcon(info);
        // Fallback when the provider gave nothing but the item has a bitmap: the raw bitmap, which
        // the next line then wraps.
        if (drawable == null && info.iconBitmap != null) drawable = new BitmapDrawable(getResources(), info.iconBitmap);
        // Wrapping is what lets the dot work, since applyDot skips any icon that is not a
        // StyledIconDrawable.
        icon = drawable == null ? null : StyledIconDrawable.create(getContext(), drawable);
        // Reapplies the current size, which may differ from baseIconSize after scaling, so the new
        // drawable gets bounds.
        setIconSize(iconSize);
        applyDot();
    }

    /** Shows the notification dot of the icon's app while it has notifications and badging is on. */
    public void applyDot() {
        // Returns early before an item is bound or when the tag is not an item, so it can be
        // called on any icon at any time.
        if (!(icon instanceof StyledIconDrawable) || !(getTag() instanceof ItemInfo)) return;
        ComponentName component = ((ItemInfo) getTag()).getTargetComponent();
        // A missing badging setting counts as on (default 1).
        boolean badging = Settings.Secure.getInt(getContext().getContentResolver(), "notification_badging", 1) == 1;
        ((StyledIconDrawable) icon).setDot(badging && component != null
                ? NotificationListener.getCount(component.getPackageName()) : 0, getContext());
    }

    /** Updates the dots of every icon under a view. */
    public static void updateDots(View view) {
        // Depth-first walk; a BubbleTextView is a TextView, not a ViewGroup, so it never takes the
        // recursive branch.
        if (view instanceof BubbleTextView) ((BubbleTextView) view).applyDot();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) updateDots(((ViewGroup) view).getChildAt(i));
        }
    }

    public void setIconSize(int size) {
        iconSize = size;
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set before it
        // is handed over; e.g. size 96 gives bounds 0,0,96,96.
        if (icon != null) icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }

    public void setIconPadding(int padding) {
        iconPadding = padding;
        setCompoundDrawablePadding(padding);
    }

    /** A hidden label keeps its place but is drawn fully transparent; a shown one keeps its colour. */
    public void setTextVisibility(boolean visible, boolean animate) {
        // Masking off the top byte drops only the alpha: 0xFF212121 becomes 0x00212121.
        if (!visible) setTextColor(getCurrentTextColor() & 0x00FFFFFF);
    }
}
