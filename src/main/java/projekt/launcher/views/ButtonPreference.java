package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import com.android.launcher3.R;

/**
 * {@link androidx.preference.Preference} whose widget frame can be shown or hidden.
 */
public class ButtonPreference extends Preference {

    /**
     * Hidden by default; a change takes effect the next time onBindViewHolder runs for this
     * preference.
     */
    public boolean widgetVisible = false;

    public ButtonPreference(Context context) {
        super(context);
    }

    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ViewGroup widget = ((ViewGroup) holder.findViewById(android.R.id.widget_frame));
        // The bound layout may have no widget_frame, in which case nothing is changed.
        if (widget != null) {
            // The row's button: a tap on it goes to the row's click listener.
            if (widget.getChildCount() == 0) {
                LayoutInflater.from(getContext()).inflate(R.layout.preference_widget_button, widget, true);
            }
            // GONE rather than INVISIBLE, so a hidden frame takes up no space.
            widget.setVisibility(widgetVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** Public so the badge observer can rebind the row after changing widgetVisible. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }
}
