/*
 * Backs a list dialog. getCount, getItem and getItemId expose the apps list by position, and
 * getView binds a recycled or new platform row. The stored choice is read once in the constructor,
 * so a later preference change shows only in a new adapter.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter of launchable apps (icon + label) for app-picker dialogs; the dialog's row index
 * is the index into {@link #apps}. With {@code showSelection}, the app stored under
 * {@code prefKey} (package or component) is shown checked.
 */
public class AppPickerAdapter extends BaseAdapter {
    public final List<LauncherActivityInfo> apps;
    private final Context context;
    private final String selected;
    private final boolean showSelection;

    public AppPickerAdapter(Context context, List<LauncherActivityInfo> apps, String prefKey, boolean showSelection) {
        this.context = context;
        this.apps = apps;
        this.showSelection = showSelection;
        // A null prefKey skips the preferences lookup, leaving nothing checked.
        this.selected = prefKey == null ? null : context
                .getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE)
                .getString(prefKey, null);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public LauncherActivityInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given. Both platform layouts are a single TextView, the
        // single-choice one a CheckedTextView, which the cast here and the instanceof check below
        // rely on.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(
                showSelection ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1,
                parent, false));
        LauncherActivityInfo app = apps.get(position);
        row.setText(app.getLabel());
        // Density 0 asks for the icon at the device's own density.
        Drawable icon = app.getIcon(0);
        if (icon != null) {
            // 32dp converted to pixels, 84 px at density 2.625; half of that becomes the gap
            // between icon and label.
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
            row.setCompoundDrawablePadding(size / 2);
        }
        // Set even when the icon is null, so a recycled row drops the previous app's icon.
        row.setCompoundDrawablesRelative(icon, null, null, null);
        // The stored value may be a package name or a flattened component, so either form checks
        // the row.
        if (row instanceof CheckedTextView) {
            ((CheckedTextView) row).setChecked(selected != null
                    && (selected.equals(app.getComponentName().getPackageName())
                    || selected.equals(app.getComponentName().flattenToString())));
        }
        return row;
    }
}
