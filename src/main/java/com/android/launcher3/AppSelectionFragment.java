/*
 * Shows every launcher activity sorted by label, each row with a checkbox, and keeps a list of
 * selected package names. onCreate seeds that list from the "selected_items" argument, and
 * onCreateView builds the list and adapter. Row clicks travel from the view holder through the
 * listener back to onItemClick, which toggles the package. The fragment and its inner adapter
 * share both the activity list and the selection: binding reads the selection and clicks change
 * it. The host's navigation button publishes the selection as a "selected_items" fragment result
 * and goes back, and onDestroyView clears those navigation hooks.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.activities.SettingsActivity;

public class AppSelectionFragment extends BaseFragment implements AppListHelpers.OnAppSelectedListener {

  /**
   * Holds package names, not flattened component strings, so every activity from one package
   * shares a single checked state.
   */
  public final List<String> selectedPackages = new ArrayList<>();
  public List<LauncherActivityInfo> activities;
  public RecyclerView recyclerView;
  public PackageAdapter adapter;
  
  @Override
  public void onItemClick(int position) {
    // -1 is RecyclerView.NO_POSITION, which the holder passes when it is not bound to an adapter
    // position, so such clicks are ignored.
    if (position == -1) return;
    ComponentName name = activities.get(position).getComponentName();
    // Toggle the package's selection and refresh its checkbox
    String flattened = name.flattenToString();
    // Reparsing the flattened name gives the package, e.g. "com.example/.Main" gives
    // "com.example"; if parsing fails, the whole flattened string is used as the key.
    ComponentName component = ComponentName.unflattenFromString(flattened);
    String packageName = component != null ? component.getPackageName() : flattened;
    if (selectedPackages.contains(packageName)) {
      selectedPackages.remove(packageName);
    } else {
      selectedPackages.add(packageName);
    }
    // The holder is null when the row is off screen; that row picks up the new state when
    // onBindViewHolder next runs.
    PackageAdapter.AppViewHolder holder =
        (PackageAdapter.AppViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    if (holder != null) {
      holder.checkBox.setChecked(selectedPackages.contains(packageName));
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      List<String> names = arguments.getStringArrayList("selected_items");
      // Restores the caller's selection, using the same key the result is published under.
      selectedPackages.addAll(names);
    }
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The host must be a SettingsActivity; resetting the icons and clearing the listener stops the
    // button from still publishing this fragment's selection.
    SettingsActivity activity = ((SettingsActivity) requireActivity());
    activity.resetNavigationIcons();
    activity.setNavigationClickListener(null);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    activities = Utilities.getLauncherActivities(requireContext());
    // The adapter sorts this same list again in place. Positions from onItemClick therefore index
    // this list in the adapter's final order.
    Collections.sort(activities, new AppListHelpers.LabelComparator());
    int layout = 2131623993;
    recyclerView = (RecyclerView) inflater.inflate(layout, container, false);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
    adapter = new PackageAdapter(activities, this);
    recyclerView.setAdapter(adapter);
    
    SettingsActivity activity = ((SettingsActivity) requireActivity());
    activity.setNavigationIconState(true);
    // The selection is copied into a new list, so the result bundle does not follow later changes;
    // going back then removes this fragment.
    activity.setNavigationClickListener(view -> {
      Bundle data = new Bundle();
      data.putStringArrayList("selected_items", new ArrayList<>(selectedPackages));
      getParentFragmentManager().setFragmentResult("selected_items", data);
      activity.onBackPressed();
    });
    return recyclerView;
  }
  
  public class PackageAdapter extends RecyclerView.Adapter {
    public final List<LauncherActivityInfo> activities;
    public final AppListHelpers.OnAppSelectedListener listener;
    
    public PackageAdapter(List<LauncherActivityInfo> activities, AppListHelpers.OnAppSelectedListener listener) {
      this.activities = activities;
      this.listener = listener;
      // Sorts the caller's list in place rather than a copy, which keeps the fragment's indices in
      // step with the adapter's.
      Collections.sort(activities, PackageAdapter::compareByLabel);
    }
    
    /**
     * Case-insensitive label order, so "apple" sorts before "Banana".
     */
    public static int compareByLabel(LauncherActivityInfo o1, LauncherActivityInfo o2) {
      return o1.getLabel().toString().compareToIgnoreCase(o2.getLabel().toString());
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_app_selection, null);
      return new AppViewHolder(view, listener);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final AppViewHolder appHolder = (AppViewHolder) holder;
      String name = activities.get(position).getComponentName().flattenToString();
      appHolder.labelView.setText(activities.get(position).getLabel());
      appHolder.iconView.setImageDrawable(activities.get(position).getIcon(0));
      CheckBox checkBox = appHolder.checkBox;
      // Derives the key the same way onItemClick does, so the checkbox shows the same state that
      // clicking toggles.
      ComponentName component = ComponentName.unflattenFromString(name);
      checkBox.setChecked(selectedPackages.contains(component != null ? component.getPackageName() : name));
    }
    
    @Override
    public int getItemCount() {
      return activities.size();
    }
    
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      
      public AppListHelpers.OnAppSelectedListener listener;
      public ImageView iconView;
      public TextView labelView;
      public CheckBox checkBox;
      
      public AppViewHolder(View view, AppListHelpers.OnAppSelectedListener listener) {
        super(view);
        this.listener = listener;
        labelView = view.findViewById(R.id.label);
        iconView = view.findViewById(R.id.icon);
        checkBox = view.findViewById(R.id.checkbox);
        view.setOnClickListener(this);
      }
      
      @Override
      public void onClick(View view) {
        // The position may be NO_POSITION while layout is pending; onItemClick skips it.
        if (listener != null) listener.onItemClick(getBindingAdapterPosition());
      }
    }
  }
}
