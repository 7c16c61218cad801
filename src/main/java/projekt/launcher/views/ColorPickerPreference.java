package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;
import com.android.launcher3.R;

/**
 * {@link androidx.preference.Preference} that tints its image with a color.
 */
public class ColorPickerPreference extends Preference {
    /**
     * Defaults to 0. It is read only in onBindViewHolder, so a new value shows after the
     * next bind (see notifyChanged).
     */
    public int color;

    // colors: the row's widget is the swatch image tinted in onBindViewHolder
    {
        setWidgetLayoutResource(R.layout.preference_color_swatch);
    }

    public ColorPickerPreference(Context context) {
        super(context);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Base binding runs first, then the icon is tinted, on every bind.
        super.onBindViewHolder(holder);
        ((ImageView) holder.findViewById(R.id.iconImageView))
                .setColorFilter(color);
    }

    /** Public so the settings screens can redraw the row after changing {@link #color}. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }
}
