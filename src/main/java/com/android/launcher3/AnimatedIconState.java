/*
 * Drives a clock-style icon, a LayerDrawable whose hour, minute and second layers are moved by
 * setting each layer drawable's level. getLayers finds the layered drawable, and update maps the
 * current time onto each hand relative to the time the artwork already shows. clone gives each
 * icon its own mutated drawable, so levels set on one copy do not move another. After drawable is
 * assigned, layers must be set too (clone does this through getLayers), or update does nothing.
 */
package com.android.launcher3;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.Calendar;

/**
 * The hands of a clock icon: the hour, minute and second layers of a LayerDrawable (-1 = none),
 * the time the artwork shows (defaults) and the scale the icon is drawn at.
 */
public class AnimatedIconState implements Cloneable {
    public float scale = 1f;
    public int hourLayerIndex = -1;
    public int minuteLayerIndex = -1;
    public int secondLayerIndex = -1;
    public int defaultHour;
    public int defaultMinute;
    public int defaultSecond;
    public Drawable drawable;
    public LayerDrawable layers;
    public final Calendar time = Calendar.getInstance();

    /** The LayerDrawable holding the hands: the drawable itself or an adaptive icon's foreground. */
    public LayerDrawable getLayers() {
        if (drawable instanceof LayerDrawable) return (LayerDrawable) drawable;
        if (drawable instanceof android.graphics.drawable.AdaptiveIconDrawable
                && ((android.graphics.drawable.AdaptiveIconDrawable) drawable).getForeground() instanceof LayerDrawable) {
            return (LayerDrawable) ((android.graphics.drawable.AdaptiveIconDrawable) drawable).getForeground();
        }
        return null;
    }

    /** Turns the hands to the current time; true when a hand moved. */
    public boolean update() {
        if (layers == null) return false;
        time.setTimeInMillis(System.currentTimeMillis());
        // Offsets the clock by the artwork's shown time: with the current hour 3 and defaultHour
        // 10, (3 + 2) % 12 = 5. Adding 12 - default first keeps the sum non-negative for defaults
        // up to 12.
        int hour = (time.get(Calendar.HOUR) + (12 - defaultHour)) % 12;
        int minute = (time.get(Calendar.MINUTE) + (60 - defaultMinute)) % 60;
        int second = (time.get(Calendar.SECOND) + (60 - defaultSecond)) % 60;
        boolean changed = false;
        // The level joins the offset hour with the raw minute, so hour 5 at minute 30 gives
        // 5*60+30 = 330; setLevel returns false when the level is unchanged.
        if (hourLayerIndex >= 0 && layers.getDrawable(hourLayerIndex).setLevel(hour * 60 + time.get(Calendar.MINUTE))) {
            changed = true;
        }
        if (minuteLayerIndex >= 0 && layers.getDrawable(minuteLayerIndex).setLevel(minute + time.get(Calendar.HOUR) * 60)) {
            changed = true;
        }
        // Seconds are scaled by 10, so second 59 yields level 590.
        if (secondLayerIndex >= 0 && layers.getDrawable(secondLayerIndex).setLevel(second * 10)) {
            changed = true;
        }
        return changed;
    }

    /** A copy with its own drawable, so each icon turns its own hands. */
    @Override
    public AnimatedIconState clone() {
        AnimatedIconState copy = new AnimatedIconState();
        copy.scale = scale;
        copy.hourLayerIndex = hourLayerIndex;
        copy.minuteLayerIndex = minuteLayerIndex;
        copy.secondLayerIndex = secondLayerIndex;
        copy.defaultHour = defaultHour;
        copy.defaultMinute = defaultMinute;
        copy.defaultSecond = defaultSecond;
        // newDrawable gives a separate instance and mutate stops it sharing state with the source;
        // with no constant state the same drawable is shared.
        if (drawable != null && drawable.getConstantState() != null) {
            copy.drawable = drawable.getConstantState().newDrawable().mutate();
        } else {
            copy.drawable = drawable;
        }
        // Must follow the drawable copy so layers points into the copy, not the source.
        copy.layers = copy.getLayers();
        return copy;
    }
}
