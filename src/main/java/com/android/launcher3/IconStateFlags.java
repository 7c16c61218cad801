/*
 * Seven boolean queries for an icon's pinned, locked, visible, selected, enabled, focused and
 * hovered state.
 */
package com.android.launcher3;

public interface IconStateFlags {
    boolean isPinned();

    boolean isLocked();

    boolean isVisible();

    boolean isSelected();

    boolean isEnabled();

    boolean isFocused();

    boolean isHovered();
}
