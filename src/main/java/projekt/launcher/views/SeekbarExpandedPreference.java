/*
 * A subclass of SeekbarPreference that overrides nothing. Its three constructors pass their
 * arguments straight through, so binding, storing and the progress seed all behave exactly as in
 * the parent.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Slider row of the colour, dock and drawer screens (opacity, blur strength, heights). Same
 * contract as {@link SeekbarPreference}: {@link #progress} is seeded before bind.
 */
public class SeekbarExpandedPreference extends SeekbarPreference {

    public SeekbarExpandedPreference(Context context) {
        super(context);
    }

    public SeekbarExpandedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekbarExpandedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
