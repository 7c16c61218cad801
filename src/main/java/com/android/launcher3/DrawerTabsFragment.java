/*
 * Settings screen that lists drawer tabs, held as DrawerFolderInfo records, in a RecyclerView and
 * lets the user create, rename, reorder and delete them and choose each tab's apps. After each
 * change the in-memory folders list is reloaded from Utilities.getTabs by refreshFolders, while
 * saveFolder writes the list, keyed by title, through the data manager. Choosing apps takes two
 * steps: showAppSelector records pendingFolder and opens AppSelectionFragment, and
 * onAppSelectionResult fills that folder from the returned packages. A child SettingsFragment adds
 * the zeroth-tab switches to the screen.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * Shows the list of drawer tabs, with options to create a new tab and to customize
 * the existing ones.
 */
public class DrawerTabsFragment extends BaseFragment {

    /**
     * Created in onCreateView and null before it, which refreshFolders checks.
     */
    public TextView emptyView;
    /**
     * The folder being edited by the app selector: set by showAppSelector and cleared once
     * onAppSelectionResult has used it.
     */
    public DrawerFolderInfo pendingFolder;
    /**
     * The display list and row order; the adapter reads it directly, so every change must be
     * followed by a notify call.
     */
    public final List<DrawerFolderInfo> folders = new ArrayList<>();
    public FolderAdapter adapter;
    /**
     * Created in onCreateView; the grip's touch listener uses it to start drags.
     */
    public ItemTouchHelper touchHelper;
    /**
     * True while the rename dialog is open; isLongPressDragEnabled reads it.
     */
    public boolean isEditing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the list before any view exists, so the first bind already has data.
        refreshFolders();
        // Keeps the list from being resized when the keyboard opens for the name dialogs. onPause
        // and onStop set the mode back.
        // onResume sets it again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The app selector reports its choice under "selected_items". That result fills
        // pendingFolder.
        getParentFragmentManager().setFragmentResultListener("selected_items", this, this::onAppSelectionResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(2131624020, null, false);

        // Set the visibility of emptyView based on whether folders list is empty or not
        emptyView = v.findViewById(R.id.empty_view);
        emptyView.setText(2131952245);
        // Set here as well because the refreshFolders call in onCreate ran while emptyView was
        // still null.
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);

        // Set up a click listener for the createFolder button
        FloatingActionButton createFolder = v.findViewById(R.id.create_folder);
        createFolder.setOnClickListener(view -> showCreateFolderDialog());

        // Set up the folder list
        RecyclerView rv = v.findViewById(R.id.recycler_view);
        adapter = new FolderAdapter();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Drag up and down, swipe to start and end
                return makeMovementFlags(3, 48);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                int srcPos = viewHolder.getAdapterPosition();
                int dstPos = target.getAdapterPosition();
                // Swaps the two rows, and every row takes its shown index as its stored position, so
                // rows still at the default 0 do not sort around the moved pair on the reload below.
                // Example: dragging row 2 onto row 1 gives the dragged row position 1.
                if (srcPos < folders.size() && dstPos < folders.size()) {
                    Collections.swap(folders, srcPos, dstPos);
                    for (int k = 0; k < folders.size(); k++) folders.get(k).position = k;
                    // Notified before the reload; the reload brings back the same order because
                    // the new positions were saved first.
                    adapter.notifyItemMoved(srcPos, dstPos);
                    // One write of the whole list, which holds every new position.
                    saveFolder(null);
                    // Reloads from storage so the in-memory list follows the saved positions after
                    // the swap.
                    refreshFolders();
                }
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // While the rename dialog is open, a long press does not start a drag. The grip
                // handle can still start one.
                return !isEditing;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // A swipe asks to delete the tab.
                return true;
            }

            @Override
            public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
                // A row must be swiped 70% of its width before it counts as swiped and the delete
                // dialog opens.
                return 0.7f;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The row stays swiped out until one of the dialog's outcomes rebinds it or
                // removes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(2131952242);
                builder.setMessage(2131951839);
                builder.setCancelable(true);
                // Back or a tap outside puts the row back too.
                builder.setOnCancelListener(d -> adapter.notifyItemChanged(viewHolder.getAdapterPosition()));
                // Yes hands the holder to onDeleteConfirmed, which reads its current position.
                builder.setPositiveButton(android.R.string.yes,
                        (dialog, which) -> onDeleteConfirmed(viewHolder, dialog, which));
                builder.setNegativeButton(android.R.string.no, (dialog, which) -> {
                    // Rebinding the row returns the swiped view to its place after the delete is
                    // cancelled.
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    dialog.dismiss();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };

        // The callback above decides which gestures this helper allows; the grip's touch listener
        // also starts drags through it.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rv);
        return v;
    }

    /**
     * Opens the name dialog for a new tab; OK stays disabled while the field is empty and calls
     * onCreateFolderConfirmed.
     */
    public final void showCreateFolderDialog() {
        // Inflate the custom dialog layout
        View dialogView = getLayoutInflater().
                inflate(2131623998, null, false);
        EditText editText = dialogView.findViewById(R.id.fname);

        // Build the AlertDialog with custom view
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        builder.setTitle(2131952244);
        builder.setPositiveButton(android.R.string.ok, (di, which) ->
                onCreateFolderConfirmed(editText, di, which));
        builder.setNegativeButton(android.R.string.cancel, (di, which) -> di.dismiss());
        AlertDialog createFolderDialog = builder.create();
        // Shown before the OK button is looked up below, since AlertDialog.getButton returns null
        // until the dialog is shown.
        createFolderDialog.show();

        // Disable the OK button initially
        createFolderDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        // Add a text change listener to the EditText to enable/disable the OK button
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not needed
            }

            // Only an empty field disables OK, so a name made only of spaces is accepted.
            @Override
            public void afterTextChanged(Editable s) {
                // Enable/disable OK button based on whether the input is empty or not
                createFolderDialog.getButton(AlertDialog.BUTTON_POSITIVE).
                        setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    /**
     * Adding the folder to the list is only temporary; refreshFolders reloads it from storage.
     * Saving a title that already exists replaces the stored folder with that title.
     */
    public void onCreateFolderConfirmed(EditText editText, DialogInterface di, int which) {
        // Create a new DrawerFolderInfo with the entered folder name
        DrawerFolderInfo folder = new DrawerFolderInfo();
        folder.setTitle(editText.getText().toString());
        // New folders belong to the tab that is current when OK is pressed.
        folder.tabId = Utilities.getCurrentTabId();
        // Add the folder to the list of folders
        folders.add(folder);
        // The new folder is written first, then every listed folder with a different title.
        // Example: list [A], new tab "B" makes the list [A, B] and stores [B, A]; an existing tab
        // also titled "B" would be dropped from the write.
        saveFolder(folder);
        adapter.notifyDataSetChanged();
        // The reload replaces the temporary entry with the stored copy, in sorted order.
        refreshFolders();
        // Dismiss the dialog
        di.dismiss();
    }


    /**
     * Preselects apps by the package of each shortcut's target component. Shortcuts with no
     * component are skipped. A null folder opens the selector with nothing selected and leaves
     * pendingFolder unchanged.
     */
    public static void showAppSelector(DrawerTabsFragment fragment, DrawerFolderInfo folder) {
        final String tag = AppSelectionFragment.class.getName();
        ArrayList<String> selectedApps = new ArrayList<>();
        Bundle args = new Bundle();
        BaseFragment selector = new AppSelectionFragment();
        if (folder != null) {
            for (ShortcutInfo i: folder.contents) {
                ComponentName component = i.getTargetComponent();
                if (component == null) continue;
                selectedApps.add(component.getPackageName());
            }
            // Recorded so that onAppSelectionResult knows which folder to fill.
            fragment.pendingFolder = folder;
        }
        // The same key names the argument list and the result request this fragment listens for in
        // onCreate.
        args.putStringArrayList("selected_items", selectedApps);
        selector.setArguments(args);
        FragmentTransaction ft = fragment.getParentFragmentManager().beginTransaction()
                .setCustomAnimations(
                        2130837509, 2130837510,
                        2130837509, 2130837510)
                .replace(R.id.container, selector, tag)
                .addToBackStack(tag);
        ft.commit();
    }

    public void onAppSelectionResult(String requestKey, Bundle result) {
        List<String> stringArrayList = result.getStringArrayList("selected_items");
        // Set by showAppSelector before the selector opens. The folder's contents are rebuilt from
        // the result, not merged with the old ones.
        final DrawerFolderInfo folder = pendingFolder;
        // Needs pendingFolder to have been set by showAppSelector with a non-null folder.
        folder.contents.clear();
        Context context = getContext();
        final List<LauncherActivityInfo> allApps = Utilities.getLauncherActivities(context);
        UserHandle user = android.os.Process.myUserHandle();
        // Matching is by package name, so a selected package with two launchable activities adds
        // two shortcuts. Shortcuts follow the order of getActivityList, not the order of the
        // selection.
        for (int i = 0; i < allApps.size(); i++) {
            LauncherActivityInfo info = allApps.get(i);
            ComponentName item = info.getComponentName();
            if (item == null) continue;
            // A package listed twice in the result adds its shortcuts twice.
            for (String s: stringArrayList) {
                if (item.getPackageName().equals(s)) {
                    AppInfoItem appInfo = new AppInfoItem(context, info, user);
                    appInfo.title = info.getLabel();
                    ShortcutInfo shortcutInfo = new ShortcutInfo(appInfo);
                    // Stored in short form, for example "com.example/.MainActivity".
                    shortcutInfo.componentName = item.flattenToShortString();
                    shortcutInfo.isDrawerFolder = true;
                    folder.add(shortcutInfo, false);
                }
            }
        }
        // Saved by title, so the stored tab with this title is replaced by the filled one.
        saveFolder(folder);
        // Reloads so the list holds the stored pick, not an older copy a later save would write back.
        refreshFolders();
        // Cleared so a later result needs a new call to showAppSelector.
        pendingFolder = null;
    }

    /**
     * Adapter over the outer folders list: each row is inflated from a layout and bound with a
     * title, a grip that starts drags, a tap that toggles the checkbox or opens the app selector,
     * and a long press that renames.
     */
    public class FolderAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return folders.size();
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(2131624023, parent, false);
            return new FolderViewHolder(inflate);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FolderViewHolder v = (FolderViewHolder) holder;

            // position is the index at bind time; the tap handler keeps this folder object, while
            // the long press reads the holder's current position when it fires.
            DrawerFolderInfo folder = folders.get(position);

            // Bind the folder title and set up the row's controls
            TextView title = v.itemView.findViewById(R.id.title);
            CheckBox defaultCheck = v.itemView.findViewById(R.id.default_check);
            ImageView grip = v.itemView.findViewById(R.id.grip);
            title.setText(folder.title);
            grip.setOnTouchListener((v1, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Starts the drag on touch down. Returning false lets the touch reach the
                    // row's other listeners.
                    touchHelper.startDrag(holder);
                }
                return false;
            });

            v.itemView.setOnClickListener(view -> {
                // When the checkbox is shown and enabled, a tap on the row toggles it instead of
                // opening the app selector.
                if (defaultCheck.isEnabled() && defaultCheck.getVisibility() == View.VISIBLE) {
                    defaultCheck.setChecked(!defaultCheck.isChecked());
                } else {
                    showAppSelector(DrawerTabsFragment.this, folder);
                }
            });

            // Returning true consumes the long press, so the row's click listener does not fire as
            // well.
            v.itemView.setOnLongClickListener(view -> onFolderLongClick(holder.getAdapterPosition(), view));
        }

        /**
         * Opens the rename dialog for the row at position and sets isEditing so long-press drag is
         * off while it is open; OK calls copyFolder with the same position.
         */
        public boolean onFolderLongClick(int position, View view) {
            isEditing = true;
            // Inflate the custom dialog layout
            View dialogView = getLayoutInflater().
                    inflate(2131623998, null, false);
            EditText editText = dialogView.findViewById(R.id.fname);

            // Build the AlertDialog with custom view
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(dialogView);
            builder.setTitle(2131952247);
            builder.setPositiveButton(android.R.string.ok, (di, which) ->
                    copyFolder(position, editText, di, which));
            builder.setNegativeButton(android.R.string.cancel, (di, which) -> di.dismiss());
            // However the dialog closes, long-press drag works again.
            builder.setOnDismissListener(di -> isEditing = false);

            AlertDialog dialog = builder.create();
            dialog.show();
            // OK starts disabled after show and is enabled by the watcher below once the field has
            // text.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    // Not needed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Not needed
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Enable/disable OK button based on whether the input is empty or not
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).
                            setEnabled(!TextUtils.isEmpty(s));
                }
            });
            return true;
        }

        /**
         * Replaces the folder at position with one that has the new title. The new folder reuses
         * the same contents list object, and keeps the position and tab.
         */
        public void copyFolder(int position, EditText editText, DialogInterface di, int which) {
            // Create a new DrawerFolderInfo with the entered folder name
            DrawerFolderInfo newFolder = new DrawerFolderInfo();
            DrawerFolderInfo folder = folders.get(position);
            newFolder.setTitle(editText.getText().toString());
            newFolder.contents = folder.contents;
            newFolder.position = folder.position;
            newFolder.tabId = folder.tabId;
            // The new folder is appended at the end, so removing index position still removes the
            // original entry.
            folders.add(newFolder);
            // Written first, and any listed folder with the same title is left out of this write.
            // Example: list [A, B], rename B (index 1) to C: the list becomes [A, B, C] and [C, A,
            // B] is stored; removing index 1 then leaves [A, C], which the second save stores.
            saveFolder(newFolder);
            if (position < folders.size()) {
                folders.remove(position);
                notifyItemRangeRemoved(position, 1);
            }
            // Writes the whole list again, now without the old entry.
            saveFolder(null);
            adapter.notifyDataSetChanged();
            refreshFolders();
            // Also reset by the dialog's dismiss listener; set here before the dismiss call.
            isEditing = false;
            // Dismiss the dialog
            di.dismiss();
        }
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Removes the swiped tab, writes the remaining list, then moves every drawer folder whose
     * tabIdForFolder no longer names a stored tab back to -1. Example: tabs with ids 3 and 5,
     * delete tab 5: the set is {-1, 3}, so a folder with tabIdForFolder 5 becomes -1 and the
     * folder set is rewritten.
     */
    public void onDeleteConfirmed(RecyclerView.ViewHolder vh, DialogInterface dialog, int which) {
        // Read when Yes is pressed, so any moves made since the swipe are taken into account.
        int pos = vh.getAdapterPosition();
        if (pos < folders.size()) {
            folders.remove(pos);
            adapter.notifyItemRangeRemoved(pos, 1);
        }
        // Written even when the position check fails, so the stored list matches the in-memory
        // one.
        saveFolder(null);

        // Folders assigned to a tab that no longer exists go back to tab -1
        Set<Integer> existingTabIds = new HashSet<>();
        // -1 is always a valid tab id, so folders already at -1 never count as changed.
        existingTabIds.add(-1);
        // Read after the write above, so the set is built from the list without the deleted tab.
        List<DrawerFolderInfo> drawerFolders = Utilities.getTabs();
        for (DrawerFolderInfo folder : drawerFolders) {
            existingTabIds.add(folder.tabId);
        }
        List<DrawerFolderInfo> allFolders = Utilities.getDrawerFolders();
        boolean save = false;

        for (DrawerFolderInfo folder : allFolders) {
            if (!existingTabIds.contains(folder.tabIdForFolder)) {
                folder.tabIdForFolder = -1;
                save = true;
            }
        }

        // Rewrites the full folder set only when at least one tab id was reset.
        if (save) {
            // Folders are written through setDrawerFolders, apart from the tab list that
            // saveFolder writes with setDrawerTabs.
            String json = Utilities.getGson().toJson(allFolders);
            App.getDataManager().setDrawerFolders(json);
        }
        refreshFolders();
        dialog.dismiss();
    }

    /**
     * Reloads folders from storage, sorts them and updates the empty view; called after every edit
     * so the rows show what was stored.
     */
    public final void refreshFolders() {
        folders.clear();
        folders.addAll(Utilities.getTabs());
        // Two folders both at position 0 are ordered by title, ignoring case, so "alpha" comes
        // before "Beta". Otherwise they are ordered by position.
        Collections.sort(folders, (a, b) -> {
            Integer apos = a.position;
            int bpos = b.position;

            if (apos == 0 && bpos == 0) {
                CharSequence atitle = a.title;
                CharSequence btitle = b.title;
                // Both titles must be non-null, since toString is called on them.
                return atitle.toString().compareToIgnoreCase(btitle.toString());
            } else {
                return apos.compareTo(bpos);
            }
        });
        // emptyView is null on the first call from onCreate, before onCreateView has run.
        if (emptyView != null) {
            emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Persists the list with title as the identity key. With a folder, it is written first,
     * followed by every listed folder whose title differs, so a folder with the same title is
     * replaced. With null, the current list is written as it stands. Example: list [A, B] and
     * saveFolder(B2) titled "B" stores [B2, A]. Stored order is not display order; refreshFolders
     * sorts on load.
     */
    public final void saveFolder(DrawerFolderInfo folder) {
        boolean modifyList = folder == null;
        List<DrawerFolderInfo> saveFolders = new ArrayList<>();
        List<DrawerFolderInfo> temp = new ArrayList<>();
        for (DrawerFolderInfo f: folders) {
            // When a folder is given, its title must be non-null because equals is called on it.
            if (modifyList || !folder.title.equals(f.title)) {
                temp.add(f);
            }
        }
        if (!modifyList) {
            saveFolders.add(folder);
        }
        saveFolders.addAll(temp);
        String json = Utilities.getGson().toJson(saveFolders);
        // Replaces the stored tab list in one call with the whole array.
        App.getDataManager().setDrawerTabs(json);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again because onPause and onStop reset it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Puts a new SettingsFragment into the settings container (inside this fragment's view)
        // on every resume.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction()
                .setCustomAnimations(
                        2130837509, 2130837510,
                        2130837509, 2130837510)
                .replace(R.id.settings, new SettingsFragment(), null);
        ft.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting this value replaces the whole mode, which removes the adjust-nothing flag set in
        // onCreate and onResume.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same reset as in onPause, repeated on stop.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    // Fragment class containing the preference
    public static class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
        @Override
        public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
            addPreferencesFromResource(2132148242);
            SwitchPreference showZerothTab = (SwitchPreference) findPreference("pref_show_zeroth_tab");
            SwitchPreference hideAppsMain = (SwitchPreference) findPreference("pref_hide_apps_main_page");
            // "Hide apps on main page" can be changed only while the zeroth tab is shown.
            hideAppsMain.setEnabled(showZerothTab.isChecked());
            Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean enable = (Boolean) newValue;
                    hideAppsMain.setEnabled(enable);
                    // Turning off the zeroth tab also unchecks the dependent switch, so it cannot
                    // stay set while disabled.
                    if (!enable) {
                        hideAppsMain.setChecked(false);
                    }
                    // Returning true lets the switch store the new value.
                    return true;
                }
            };
            showZerothTab.setOnPreferenceChangeListener(listener);
        }

        @Override
        public boolean onPreferenceChange(@NonNull Preference preference, @NonNull Object newValue) {
            // Accepts every change; the zeroth-tab switch uses the separate listener set in
            // onCreatePreferences, not this method.
            return true;
        }
    }
}
