/*
 * Shows a preference row whose four TextViews preview the chosen font. Each bind stores the holder
 * and runs a FontLoadTask with a FontLoader, whose run calls applyTypeface. applyTypeface loads
 * the font file from the data manager and posts the typeface changes to the main looper, so it may
 * run on any thread. Without a font file, the four views get the default typeface in regular,
 * italic, bold italic and bold styles.
 */
package projekt.launcher.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;
import com.android.launcher3.FontLoadTask;
import com.android.launcher3.Fonts;
import com.android.launcher3.FontUtils;
import com.android.launcher3.R;

import java.io.File;

import projekt.launcher.App;

public class FontViewPreference extends Preference {

    /**
     * Set in onBindViewHolder; applyTypeface dereferences it, so it must run after a bind.
     */
    public PreferenceViewHolder holder;

    public FontViewPreference(Context context) {
        super(context);
    }

    public FontViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontViewPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyTypeface() {
        File fontFile = App.getDataManager().getFontFile();

        // View updates are posted to the main thread, while the font file load happens on the
        // calling thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Typeface tf;

        if (fontFile != null) {
            tf = FontUtils.loadTypeface(fontFile);

            handler.post(() -> {
                ((TextView) holder.findViewById(R.id.first)).setTypeface(tf);
                ((TextView) holder.findViewById(R.id.second)).setTypeface(tf);
                ((TextView) holder.findViewById(R.id.third)).setTypeface(tf);
                ((TextView) holder.findViewById(R.id.fourth)).setTypeface(tf);
            });
        } else {
            handler.post(() -> {
                ((TextView) holder.findViewById(R.id.first)).setTypeface(Typeface.DEFAULT);
                ((TextView) holder.findViewById(R.id.second)).setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                ((TextView) holder.findViewById(R.id.third)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                ((TextView) holder.findViewById(R.id.fourth)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            });
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.holder = holder;

        // A new load task runs on every bind, so rebinding reapplies the current font.
        new FontLoadTask(Fonts.getInstance()).execute(new FontLoader());
    }

    public class FontLoader implements Runnable {

        @Override
        public void run() {
            applyTypeface();
        }
    }
}
