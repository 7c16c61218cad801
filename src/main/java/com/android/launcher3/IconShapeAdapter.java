/*
 * Supplies list rows for choosing an icon shape from two parallel string-array resources: display
 * labels, and path strings indexed by the same position. getView reuses rows through the
 * ViewHolder stored as the view tag. It checks the radio button whose path equals the stored
 * override shape. It draws a preview from a Path built from that entry's string, or from the
 * system icon mask when the entry is empty, wrapped in a ShadowIconDrawable.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.launcher3.R;

import projekt.launcher.App;

public class IconShapeAdapter extends BaseAdapter {

    public final Context context;
    public final String[] labels;
    public final String[] shapePaths;

    @Override
    public int getCount() {
        // The count comes from labels alone, so shapePaths needs at least as many entries or
        // getView fails on a high position.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable if the resource arrays change.
        return position;
    }

    public IconShapeAdapter(Context context) {
        super();
        this.context = context;
        labels = context.getResources().getStringArray(2130903061);
        shapePaths = context.getResources().getStringArray(2130903062);
    }

    public static class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public RadioButton radioButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated only for a new row; recycled rows skip inflation and the findViewById
            // lookups.
            convertView = inflater.inflate(2131623995, null);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.iconView = convertView.findViewById(R.id.icon);
            holder.radioButton = convertView.findViewById(R.id.radio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LauncherPreferences prefs = App.getDataManager();
        String overrideShape = prefs.getOverrideIconShape();
        String shape = shapePaths[position];
        String label = labels[position];
        holder.titleView.setText(label);
        // Requires a non-null override shape, since equals is called on it.
        holder.radioButton.setChecked(overrideShape.equals(shape));

        Drawable drawable = context.getDrawable(2131755010);
        // An empty shape entry stands for the system icon mask
        Path path = MathUtils.createPath(shape.isEmpty()
                ? prefs.getSystemIconMask()
                : shape);
        ShadowIconDrawable iconDrawable = new ShadowIconDrawable(
                drawable,
                context.getDrawable(2131755011),
                path);
        // A new Path and ShadowIconDrawable are built on every bind, including recycled rows.
        holder.iconView.setImageDrawable(iconDrawable);

        return convertView;
    }
}
