/*
 * Feeds a RecyclerView with a checkbox list of launcher activities, pre-checking those whose
 * flattened component names appear in the stored locked-app set. The constructor copies the locked
 * apps into selectedComponents and sorts the given list in place by label, so row positions follow
 * alphabetical order. Each bound row gets label, icon and checked state, and a tap reaches the
 * listener through AppViewHolder as an adapter position. This class never changes
 * selectedComponents after the constructor.
 */
package com.android.launcher3;

import android.content.pm.LauncherActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;

public class AppSelectionAdapter extends RecyclerView.Adapter {

    public final List<LauncherActivityInfo> apps;
    public final AppListHelpers.OnAppSelectedListener listener;
    public final Set<String> selectedComponents;
    public final LauncherPreferences prefs;

    public AppSelectionAdapter(List<LauncherActivityInfo> apps,
                               AppListHelpers.OnAppSelectedListener listener) {
        this.selectedComponents = new HashSet<>();
        this.prefs = App.getDataManager();
        this.apps = apps;
        this.listener = listener;

        selectedComponents.addAll(prefs.getLockedApps());
        // Sorts the caller's list itself, so that list must be mutable or Collections.sort throws
        // UnsupportedOperationException.
        Collections.sort(this.apps, AppSelectionAdapter::compareByLabel);
    }

    public static int compareByLabel(LauncherActivityInfo app1,
                                     LauncherActivityInfo app2) {
        // Case is ignored, so "camera" sorts before "Clock" even though 'C' precedes 'c' in plain
        // string order.
        return app1.getLabel().toString().compareToIgnoreCase(app2.getLabel().toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int type) {
        // Inflated without a parent, so the item root's layout parameters are not resolved against
        // the RecyclerView.
        View convertView = LayoutInflater.from(view.getContext()).inflate(
                R.layout.item_app_selection, null);
        return new AppViewHolder(convertView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        // The checked state is looked up by the flattened component string, so locked-app entries
        // must use that same format to match.
        String componentName = apps.get(position).getComponentName().flattenToString();
        holder.titleView.setText(apps.get(position).getLabel());
        holder.iconView.setImageDrawable(apps.get(position).getIcon(0));
        holder.checkBox.setChecked(
                selectedComponents.contains(componentName)
        );
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;
        public CheckBox checkBox;

        public AppListHelpers.OnAppSelectedListener listener;

        public AppViewHolder(View itemView, AppListHelpers.OnAppSelectedListener listener) {
            super(itemView);
            this.listener = listener;
            titleView = itemView.findViewById(R.id.app_name);
            iconView = itemView.findViewById(R.id.icon);
            checkBox = itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // During layout changes this can be RecyclerView.NO_POSITION (-1), and the
                // listener receives it unchanged.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }
    }
}
