package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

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
        setTag(info);
        setText(info.title);
        icon = info.iconBitmap == null ? null : new BitmapDrawable(getResources(), info.iconBitmap);
        setIconSize(iconSize);
    }

    public void setIconSize(int size) {
        iconSize = size;
        if (icon != null) icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }

    public void setIconPadding(int padding) {
        iconPadding = padding;
        setCompoundDrawablePadding(padding);
    }

    /** A hidden label keeps its place but is drawn fully transparent; a shown one keeps its colour. */
    public void setTextVisibility(boolean visible, boolean animate) {
        if (!visible) setTextColor(getCurrentTextColor() & 0x00FFFFFF);
    }
}
