/*
 * A slider preference that, on each bind, moves its bar to the stored value or, when nothing is
 * stored, to a seed set by the screen. Everything else, such as storing the chosen value, is left
 * to the library SeekBarPreference.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

/**
 * Slider row storing an int percent under its key. The screens seed {@link #progress} from the
 * setting before the row is bound; the slider shows the value stored under its key, else that seed,
 * on every bind.
 */
public class SeekbarPreference extends SeekBarPreference {

    /** Percent shown by the slider while nothing is stored under the key; -1 leaves the default. */
    public int progress = -1;

    public SeekbarPreference(Context context) {
        super(context);
    }

    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekbarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SeekBar seekBar = (SeekBar) holder.findViewById(androidx.preference.R.id.seekbar);
        // A negative seed leaves the bar where the library put it. A missing bar view is skipped.
        if (progress >= 0 && seekBar != null) {
            // The bar itself counts from the preference's minimum, so the stored value is moved by
            // getMin: with min 10 and 50 stored, the bar is set to 40.
            seekBar.setProgress(getPersistedInt(progress) - getMin());
        }
    }
}
