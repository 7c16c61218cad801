/*
 * Loads the stock clock app's ticking icon into one AnimatedIconState that later icons clone.
 * loadState looks up the clock activity's meta-data, finds the icon resource id in it, loads that
 * drawable from the clock app's resources, and copies the hand layer indexes and default time.
 * When something is missing it returns a state holding only a transparent placeholder. drawables
 * tracks the handed-out icons weakly, as in ClockIconPacks.
 */
package projekt.launcher.utils.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.android.launcher3.AnimatedIconState;
import com.android.launcher3.PeriodicBitmapDrawable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The stock clock app's ticking icon. The clock app's launcher activity names, in its meta-data,
 * the round icon that holds the hands and their layers (the published keys of that app).
 */
public class DynamicClock {
    public static final ComponentName DESK_CLOCK = new ComponentName(
            "com.google.android.deskclock", "com.android.deskclock.DeskClock");
    public static final String META_PREFIX = "com.google.android.apps.nexuslauncher.";

    /** The hands of the stock clock; each icon gets a clone. */
    public final AnimatedIconState clockState;
    public final Set<PeriodicBitmapDrawable> drawables =
            Collections.newSetFromMap(new WeakHashMap<>());

    public DynamicClock(Context context) {
        // Loaded once at construction, so changes made later to the clock app are not seen by this
        // instance.
        clockState = loadState(context);
    }

    public static AnimatedIconState loadState(Context context) {
        AnimatedIconState state = new AnimatedIconState();
        // Color 0 is fully transparent, so a state that never gets the real icon still has a
        // drawable to draw.
        state.drawable = new ColorDrawable(0);
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(DESK_CLOCK,
                    PackageManager.GET_META_DATA | PackageManager.MATCH_UNINSTALLED_PACKAGES);
            Bundle meta = info.metaData;
            // With no meta-data or no icon id, the placeholder state is returned without touching
            // the clock app's resources.
            if (meta == null) return state;
            int iconId = meta.getInt(META_PREFIX + "LEVEL_PER_TICK_ICON_ROUND", 0);
            if (iconId == 0) return state;
            Resources res = pm.getResourcesForApplication(DESK_CLOCK.getPackageName());
            // mutate gives this drawable its own state, so changing its layers does not change
            // other users of the same resource.
            state.drawable = res.getDrawable(iconId, null).mutate();
            // A missing key leaves -1 for a layer index and 0 for a default time.
            state.hourLayerIndex = meta.getInt(META_PREFIX + "HOUR_LAYER_INDEX", -1);
            state.minuteLayerIndex = meta.getInt(META_PREFIX + "MINUTE_LAYER_INDEX", -1);
            state.secondLayerIndex = meta.getInt(META_PREFIX + "SECOND_LAYER_INDEX", -1);
            state.defaultHour = meta.getInt(META_PREFIX + "DEFAULT_HOUR", 0);
            state.defaultMinute = meta.getInt(META_PREFIX + "DEFAULT_MINUTE", 0);
            state.defaultSecond = meta.getInt(META_PREFIX + "DEFAULT_SECOND", 0);
            state.layers = state.getLayers();
        } catch (Exception e) {
            // No stock clock, or one without a ticking icon: its icon stays still.
        }
        // When an exception comes part-way through, whatever was set before it stays in the
        // returned state.
        return state;
    }
}
