/*
 * Shows a preference whose TextView draws a text grid of rows by columns cells. setGridSize stores
 * the size and redraws only if a holder is bound. onBindViewHolder stores the holder and draws
 * from the stored size, so a size set before binding still appears.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;
import com.android.launcher3.R;

public class GridPreviewPreference extends Preference {

    public PreferenceViewHolder holder;
    public int rows;
    public int columns;

    public GridPreviewPreference(Context context) {
        super(context);
    }

    public GridPreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridPreviewPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGridSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        // Before the first bind only the fields change; the text is drawn later in
        // onBindViewHolder.
        if (holder != null) {
            ((TextView) holder.findViewById(R.id.grid_preview)).setText(
                    buildPreviewText(rows, columns));
        }
    }

    /**
     * Each row is the fixed three-character cell sequence repeated columns times, and rows are
     * joined by newlines with none after the last. Example: rows 2, columns 3 gives two lines of
     * three cells and one newline. Rows 0 gives an empty string; rows 2 with columns 0 gives a
     * single newline.
     */
    public final String buildPreviewText(int rows, int columns) {
        StringBuilder str = new StringBuilder();

        for (int i = 0; i < rows; i++) {
            StringBuilder data = new StringBuilder();

            for (int j = 0; j < columns; j++) {
                data.append("\uFFED\uFE0F\uFE0F");
            }

            str.append(data);
            str.append(i + 1 == rows ? "" : "\n");
        }

        return str.toString();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.holder = holder;
        ((TextView) holder.findViewById(R.id.grid_preview)).setText(
                buildPreviewText(rows, columns));
    }
}
