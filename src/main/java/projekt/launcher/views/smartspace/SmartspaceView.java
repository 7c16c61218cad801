package projekt.launcher.views.smartspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.R;

import java.util.Date;

import projekt.launcher.App;

/**
 * The "at a glance" view (root of R.layout.great_job): a title with the time or the date, and a
 * line for the date and the weather. Its settings are the pref_smartspace_* keys.
 */
public class SmartspaceView extends LinearLayout {

    /** Receives the weather text and icon for the subtitle line. */
    public interface WeatherListener {
        void setWeather(String text, Drawable icon);
    }

    public final Runnable ticker = this::updateSmartspace;
    public boolean dateVisible;
    public String weatherText;
    public TextView titleView;
    public TextView subtitleView;

    public SmartspaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.smartspace_title);
        subtitleView = findViewById(R.id.smartspace_subtitle);
    }

    /** Shows or hides the date on the subtitle line. */
    public void setDateVisibility(boolean visible) {
        dateVisible = visible;
        updateSmartspace();
    }

    /** Refreshes the texts from the settings, and again at the next minute. */
    public void updateSmartspace() {
        removeCallbacks(ticker);
        SharedPreferences prefs = App.getDataManager().prefs;
        Date now = new Date();
        String date = DateFormat.format("EEEE, MMM d", now).toString();
        String time = DateFormat.getTimeFormat(getContext()).format(now);
        boolean showTime = prefs.getBoolean("pref_smartspace_show_time", false);
        boolean showDate = prefs.getBoolean("pref_smartspace_show_date", true);
        boolean showWeather = prefs.getBoolean("pref_smartspace_show_weather", false);
        titleView.setText(showTime ? time : date);
        StringBuilder subtitle = new StringBuilder();
        if (dateVisible && showDate && showTime) {
            subtitle.append(date);
        }
        if (showWeather && weatherText != null) {
            if (subtitle.length() > 0) subtitle.append("  ");
            subtitle.append(weatherText);
        }
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle.length() > 0 ? VISIBLE : GONE);
        int color = App.getDataManager().getSmartspaceColor();
        titleView.setTextColor(color);
        subtitleView.setTextColor(color);
        postDelayed(ticker, 60000 - now.getTime() % 60000);
    }

    /** Stops the minute updates. */
    public void release() {
        removeCallbacks(ticker);
    }
}
