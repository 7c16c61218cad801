/*
 * Holds what the ticking icon-pack clocks share: the context, and a weak set of every clock
 * drawable handed out. It also defines ClockEntry, the layer indexes and shown time read from a
 * pack's clock entry. The set holds its drawables weakly, so an icon that is no longer used drops
 * out without being removed by hand.
 */
package projekt.launcher.utils.clock;

import android.content.Context;

import com.android.launcher3.PeriodicBitmapDrawable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The ticking clock icons made from icon packs' dynamic clocks.
 */
public class ClockIconPacks {
    public final Context context;
    /** Every clock icon handed out, held weakly. */
    public final Set<PeriodicBitmapDrawable> drawables =
            Collections.newSetFromMap(new WeakHashMap<>());

    /** A pack's dynamic-clock entry: the hand layers and the time the artwork shows. */
    public static class ClockEntry {
        /**
         * Layer indexes of the three hands within the pack's clock drawable.
         */
        public final int hourLayerIndex;
        public final int minuteLayerIndex;
        public final int secondLayerIndex;
        /**
         * The time the unmodified artwork shows.
         */
        public final int defaultHour;
        public final int defaultMinute;
        public final int defaultSecond;

        public ClockEntry(int hourLayerIndex, int minuteLayerIndex, int secondLayerIndex,
                          int defaultHour, int defaultMinute, int defaultSecond) {
            this.hourLayerIndex = hourLayerIndex;
            this.minuteLayerIndex = minuteLayerIndex;
            this.secondLayerIndex = secondLayerIndex;
            this.defaultHour = defaultHour;
            this.defaultMinute = defaultMinute;
            this.defaultSecond = defaultSecond;
        }
    }

    public ClockIconPacks(Context context) {
        this.context = context;
    }
}
