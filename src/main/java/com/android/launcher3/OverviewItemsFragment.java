/*
 * Lets the user choose, order and switch off overview entries, kept as "key:index" strings in the
 * shared preference key_overview_items. onCreate loads and sorts the saved set, or seeds the
 * defaults, before onCreateView builds the list, whose adapter reads overviewItems directly.
 * Dragging swaps entries, swiping removes one, and the checkbox adds or drops the off suffix. The
 * floating button opens a spinner dialog offering keys not yet in the list. Each of these changes
 * writes the whole list back through saveItems, and availableItems is recomputed after load,
 * removal and addition.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;

/**
 * Each stored entry has the form "key:index", where index is the entry's position in the list. The
 * index is what restores the order after a save.
 * An unticked row is stored as "key:index:off" and stays out of the overview.
 */
public class OverviewItemsFragment extends BaseFragment {
    /**
     * Each key ends with ":" so that appending a position gives a stored entry, e.g. "widgets:" +
     * 1 gives "widgets:1". The array serves both as the first-run list and as the test for fixed
     * rows in getItemViewType.
     */
    public static final String[] defaultItemKeys = new String[]{
            "wallpaper:",
            "widgets:",
            "iconpack:",
            "edit_page:",
            "settings:"
    };
    public static final String OFF = "off";
    /**
     * The adapter's backing list, in display order. After each change the handlers below rewrite
     * an entry's stored index to its position, and that index is what restores this order in
     * onCreate.
     */
    public final List<String> overviewItems = new ArrayList<>();
    /**
     * Key chosen in the add dialog's spinner. It stays null until a real option is picked, and
     * onAddItemConfirmed consumes it.
     */
    public String pendingItem;
    /**
     * Keys from overview_item_keys that are not yet in overviewItems, in resource order. The
     * spinner's row count and its selected key both come from this array.
     */
    public String[] availableItems;

    public ItemTouchHelper itemTouchHelper;
    public RecyclerView recyclerView;

    /**
     * Strips each entry down to its key and filters the resource key array by it. For example,
     * "wallpaper:0" and "widgets:1:off" remove both "wallpaper" and "widgets", so an unticked
     * entry still counts as added.
     */
    public final void refreshAvailableItems() {
        final String[] itemKeys = getResources().getStringArray(R.array.overview_item_keys);

        // keys which were already added
        final List<String> reservedKeys = new ArrayList<>();
        for (final String itemKey : overviewItems) {
            // The key is everything before the first ":", so "widgets:1:off" gives "widgets".
            reservedKeys.add(itemKey.split(":")[0]);
        }

        // filter out added keys
        final List<String> filteredKeys = new ArrayList<>();
        for (final String itemKey : itemKeys) {
            if (!reservedKeys.contains(itemKey)) {
                filteredKeys.add(itemKey);
            }
        }

        availableItems = filteredKeys.toArray(new String[0]);
    }

    /**
     * Holds only the row view; onBindViewHolder looks the child views up again on every bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Reads overviewItems without copying it, so every handler that changes the list must notify
     * this adapter to keep the rows in step.
     */
    public class OverviewAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return overviewItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater layoutInflater = getLayoutInflater();
            final View itemView = layoutInflater.inflate(R.layout.item_overview, parent, false);
            return new OverviewItemsFragment.ItemViewHolder(itemView);
        }

        /**
         * Type 2 marks a fixed row, with a disabled checkbox and no swipe; type 1 is every other
         * row.
         */
        @Override
        public int getItemViewType(final int position) {
            final String itemKey = overviewItems.get(position).split(":")[0];

            //Check if this is a default item
            for (final String defaultItemKey : defaultItemKeys) {
                // The skip tests the row's key, not the default being compared, so iconpack and
                // edit_page rows never match and end up as type 1. Only wallpaper, widgets and
                // settings come out as type 2.
                if (itemKey.equals("iconpack") || itemKey.equals("edit_page"))
                    continue;
                if (defaultItemKey.split(":")[0].equals(itemKey)) {
                    return 2;
                }
            }

            return 1;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final OverviewItemsFragment.ItemViewHolder itemHolder = (OverviewItemsFragment.ItemViewHolder) holder;
            // Only the key picks the title and icon; the index and any off suffix play no part
            // here.
            final String itemKey = overviewItems.get(position).split(":")[0];
            final TextView textView = itemHolder.itemView.findViewById(R.id.title);
            final ImageView dragHandle = itemHolder.itemView.findViewById(R.id.drag_handle);
            final CheckBox checkBox = itemHolder.itemView.findViewById(R.id.checkbox);
            final ImageView imageView = itemHolder.itemView.findViewById(R.id.icon);

            // Any key not listed falls to the default title, so a stored key with no case still
            // shows a label.
            final int titleRes;
            switch (itemKey) {
                case "qs_pulldown":
                    titleRes = 2131951928;
                    break;
                case "qs_expand":
                    titleRes = 2131951927;
                    break;
                case "lock_screen":
                    titleRes = 2131951924;
                    break;
                case "assistant":
                    titleRes = 2131951926;
                    break;
                case "google_search":
                    titleRes = 2131951921;
                    break;
                case "default_page":
                    titleRes = 2131951918;
                    break;
                case "google_page":
                    titleRes = 2131951920;
                    break;
                case "system_settings":
                    titleRes = 2131952461;
                    break;
                case "wallpaper":
                    titleRes = 2131952510;
                    break;
                case "widgets":
                    titleRes = 2131952527;
                    break;
                case "iconpack":
                    titleRes = 2131952026;
                    break;
                case "edit_page":
                    titleRes = 2131951919;
                    break;
                case "settings":
                    titleRes = 2131952416;
                    break;
                default:
                    titleRes = 2131952198;
                    break;
            }
            textView.setText(getString(titleRes));

            // unknown keys keep the icon they already have
            int iconRes = 0;
            switch (itemKey) {
                case "qs_pulldown":
                    iconRes = 2131231093;
                    break;
                case "qs_expand":
                    iconRes = 2131231130;
                    break;
                case "lock_screen":
                    iconRes = 2131231082;
                    break;
                case "assistant":
                    iconRes = 2131231012;
                    break;
                case "google_search":
                    iconRes = 2131231136;
                    break;
                case "default_page":
                    iconRes = 2131231031;
                    break;
                case "google_page":
                    iconRes = 2131231058;
                    break;
                case "system_settings":
                    iconRes = 2131231152;
                    break;
                case "wallpaper":
                    iconRes = 2131231165;
                    break;
                case "widgets":
                    iconRes = 2131231177;
                    break;
                case "iconpack":
                    iconRes = 2131231061;
                    break;
                case "edit_page":
                    iconRes = 2131231048;
                    break;
                case "settings":
                    iconRes = 2131231140;
                    break;
                default:
                    break;
            }
            // Zero is not a valid resource id, so it serves as the no-match marker and leaves the
            // current drawable in place.
            if (iconRes != 0) {
                final Context context = getContext();
                imageView.setImageDrawable(context.getDrawable(iconRes));
            }

            // The checkbox is enabled only for type 1 rows; type 2 rows still show their stored
            // state but cannot change it.
            checkBox.setEnabled(getItemViewType(position) == 1);
            // The old listener is removed first so that setting the state of a recycled holder
            // does not fire the previous row's listener and rewrite that entry.
            checkBox.setOnCheckedChangeListener(null);
            // An entry counts as ticked when it has fewer than three parts: "settings:4" is
            // ticked, "settings:4:off" is not.
            checkBox.setChecked(overviewItems.get(position).split(":").length < 3);
            // The position is read when the box changes rather than captured at bind time, because
            // a drag may have moved the row since.
            checkBox.setOnCheckedChangeListener((b, ticked) -> onItemTicked(itemHolder.getAdapterPosition(), ticked));

            // Pressing the handle starts a drag at once, without a long press. Returning false
            // leaves the touch for the other handlers.
            dragHandle.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(itemHolder);
                }
                return false;
            });

            // listen for item clicks
            itemHolder.itemView.setOnClickListener(v -> {
                // A row click flips the checkbox, which in turn calls onItemTicked through its
                // listener. A disabled or hidden checkbox makes the click do nothing.
                if (checkBox.isEnabled() && checkBox.getVisibility() == View.VISIBLE) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // saveItems writes a HashSet, so the loaded set carries no order; the order is rebuilt
        // from each entry's stored index below.
        final Set<String> items = App.getDataManager().prefs
                .getStringSet("key_overview_items", new LinkedHashSet<>());
        overviewItems.addAll(items);

        // An empty or missing set seeds the defaults as "wallpaper:0" … "settings:4" and saves
        // them at once.
        if (overviewItems.isEmpty()) {
            for (int i = 0; i < defaultItemKeys.length; i++) {
                overviewItems.add(defaultItemKeys[i] + i);
            }
            saveItems();
        } else {
            //Make sure items are sorted correctly.
            Collections.sort(overviewItems, (i1, i2) -> {
                if (i1 == null || i2 == null) return 0;
                final String[] split1 = i1.split(":");
                final String[] split2 = i2.split(":");
                final Integer index1 = Integer.valueOf(split1[1]);
                final Integer index2 = Integer.valueOf(split2[1]);
                return index1.compareTo(index2);
            });
        }

        // Runs after the list is final, so the add dialog leaves out every loaded key.
        refreshAvailableItems();
    }

    public final void saveItems() {
        // The list is copied into a new set on each save. Identical strings collapse into one, and
        // order survives only through the index part. commit writes synchronously.
        final Set<String> items = new HashSet<>(overviewItems);
        final SharedPreferences.Editor editor = App.getDataManager().prefs.edit();
        editor.putStringSet("key_overview_items", items);
        editor.commit();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_overview_items, null, false);

        final FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(v -> showAddItemDialog());

        final OverviewAdapter adapter = new OverviewAdapter();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        final ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
                // The entry is removed and the removal notified before renumbering, while the
                // adapter's position still matches the list.
                final int index = viewHolder.getAdapterPosition();
                overviewItems.remove(index);
                adapter.notifyItemRangeRemoved(index, 1);

                // fix index of each item
                final List<String> items = new ArrayList<>(overviewItems);
                // Rebuilding from a copy gives each entry an index equal to its new position,
                // keeping any off suffix. For example, removing row 1 from "a:0", "b:1", "c:2:off"
                // leaves "a:0", "c:1:off".
                final int size = items.size();
                overviewItems.clear();

                for (int i = 0; i < size; i++) {
                    final String item = items.get(i);
                    if (item == null) continue;
                    final String newItem = item.split(":")[0] + ":" + i + offSuffix(item.split(":"));
                    overviewItems.add(newItem);
                }

                saveItems();
                // Refreshing puts the swiped key back among the dialog's choices.
                refreshAvailableItems();

            }

            @Override
            public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                // always draggable up and down; only non-default items can be swiped away
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, viewHolder.getItemViewType() == 1 ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
            }

            @Override
            public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
                // Only the two rows swap, each taking the other's position as its index while
                // keeping its own off suffix. For example, dropping "widgets:1" on "iconpack:2"
                // gives "iconpack:1" and "widgets:2". The result is saved after every move.
                final int start = viewHolder.getAdapterPosition();
                final int end = target.getAdapterPosition();
                final String[] itemMoved = overviewItems.get(start).split(":");
                final String[] other = overviewItems.get(end).split(":");

                overviewItems.set(start, other[0] + ":" + start + offSuffix(other));
                overviewItems.set(end, itemMoved[0] + ":" + end + offSuffix(itemMoved));

                adapter.notifyItemMoved(start, end);
                saveItems();
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press anywhere on a row also starts a drag, in addition to the handle.
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Rows of type 1 are removed by a swipe (see getMovementFlags).
                return true;
            }
        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return rootView;
    }

    public final void showAddItemDialog() {
        // A choice left by a cancelled dialog is not carried into this one.
        pendingItem = null;
        // A new adapter is built on each open, so the spinner reflects the current availableItems.
        final PageOptionAdapter adapter = new PageOptionAdapter();
        final View view = getLayoutInflater().inflate(R.layout.item_picker_layout, null, false);
        final Spinner spinner = view.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Position 0 is the placeholder label that PageOptionAdapter always keeps, so
                // choosing it leaves pendingItem null. Other positions index availableItems
                // directly.
                if (position > 0) {
                    pendingItem = availableItems[position];
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        // OK goes to onAddItemConfirmed; Cancel only dismisses, and the next open clears any
        // leftover choice.
        new AlertDialog.Builder(getContext())
                .setView(view)
                .setTitle(R.string.menu_add)
                .setPositiveButton(android.R.string.ok, this::onAddItemConfirmed)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Appends "key:size", so the new entry's index equals its position; with five rows, a new key
     * gets index 5. With nothing chosen, the dialog just closes.
     */
    public void onAddItemConfirmed(final DialogInterface dialog, final int which) {
        if (pendingItem != null) {
            final int size = overviewItems.size();
            overviewItems.add(pendingItem + ":" + size);
            saveItems();

            // The list has already grown by one, so the insert is reported at the old size.
            recyclerView.getAdapter().notifyItemRangeInserted(size, 1);
            // Cleared once used so the same key cannot be added twice from one choice.
            pendingItem = null;
            refreshAvailableItems();
        }
        dialog.dismiss();
    }

    /**
     * labels and values are read with the same index, so overview_items and overview_item_keys are
     * taken as parallel arrays in the same order.
     */
    public class PageOptionAdapter extends BaseAdapter {
        public String[] labels;

        public PageOptionAdapter() {
            final List<String> filteredOptions = new ArrayList<>();
            final String[] labels = getResources().getStringArray(R.array.overview_items);
            final String[] values = getResources().getStringArray(R.array.overview_item_keys);

            // The first label is always kept as the spinner placeholder, whatever its key, which
            // is why the loop and onItemSelected both treat position 0 apart.
            filteredOptions.add(labels[0]);

            for (int i = 1; i < labels.length; i++) {
                // Relies on availableItems having been filled by refreshAvailableItems in onCreate
                // before the dialog opens.
                if (Arrays.asList(availableItems).contains(values[i])) {
                    filteredOptions.add(labels[i]);
                }
            }

            this.labels = filteredOptions.toArray(new String[0]);
        }


        @Override
        public int getCount() {
            // The count comes from availableItems while getView reads labels at the same position,
            // so the two arrays must have the same length.
            return availableItems.length;
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final OptionViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_picker_row, parent, false);
                // The holder keeps the whole inflated row and getView casts it to TextView, so
                // item_picker_row's root must be a TextView.
                holder = new OptionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }

            ((TextView) holder.titleView).setText(labels[position]);
            return convertView;
        }

        public class OptionViewHolder {
            public View titleView;

            public OptionViewHolder(final View titleView) {
                this.titleView = titleView;
            }
        }
    }

    /** Saves a ticked row as "key:index" and an unticked one as "key:index:off". */
    public void onItemTicked(final int position, final boolean ticked) {
        // Rewrites the index to the row's position along with the off state; for example,
        // unticking "assistant" in row 3 stores "assistant:3:off". The adapter is not notified
        // because the checkbox already shows the new state.
        final String key = overviewItems.get(position).split(":")[0];
        overviewItems.set(position, key + ":" + position + (ticked ? "" : ":" + OFF));
        saveItems();
    }

    /**
     * Returns ":" plus the third part when one exists, so "widgets:1:off" gives ":off" and
     * "widgets:1" gives "". This lets renumbering keep a row's tick state; any parts after the
     * third are dropped.
     */
    static String offSuffix(final String[] parts) {
        return parts.length > 2 ? ":" + parts[2] : "";
    }
}
