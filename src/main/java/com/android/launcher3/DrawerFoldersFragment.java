/*
 * Lets the user manage app drawer folders: a list shows the stored folders, a button adds one by
 * name, a long press renames a folder and assigns it a tab, a swipe deletes it after confirmation,
 * and a tap opens an app picker whose result fills the folder. Each change is stored through
 * saveFolders, which writes the whole list as JSON to the data manager. It is then followed by
 * loadFolders, which rereads that list and sorts it by title into the shared folders list that
 * backs the adapter. The picker round trip relies on pendingFolder: showAppPicker sets it, and
 * onAppsSelected, registered in onCreate for the "selected_items" result, fills it, saves it and
 * clears it. The editingFolder flag is true while the edit dialog is open and turns off swiping.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.providers.DrawerFolderInfo;

public class DrawerFoldersFragment extends Fragment {

    /**
     * In-memory folders in the order the list shows them; loadFolders refills this list and sorts
     * it by title, and adapter positions index straight into it.
     */
    public final List<DrawerFolderInfo> folders = new ArrayList<>();
    /**
     * Spinner rows for the edit dialog: index 0 is null for "no tab" and the rest come from
     * Utilities.getTabs in onCreate, so a spinner position is a direct index into this list.
     */
    public final List<DrawerFolderInfo> tabs = new ArrayList<>();
    public FolderListAdapter folderAdapter;
    public TextView emptyView;
    /**
     * True while a folder's edit dialog is open; the swipe callback reads it so a row cannot be
     * deleted during an edit.
     */
    public boolean editingFolder;
    /**
     * Folder the app picker was opened for; onAppsSelected fills it and then sets it back to null.
     */
    public DrawerFolderInfo pendingFolder;

    /**
     * Receives the picker's package list and rebuilds the pending folder's contents from it.
     * Matching is by package: each launcher activity whose package is in the list becomes one
     * shortcut. A package with two launcher activities therefore adds two shortcuts, and a package
     * listed twice adds its activities twice.
     */
    public void onAppsSelected(String requestKey, Bundle result) {
        List<String> packages = result.getStringArrayList("selected_items");
        DrawerFolderInfo folder = pendingFolder;
        // Contents are replaced, not merged, so an app left unchecked in the picker drops out of
        // the folder.
        folder.contents.clear();
        Context context = getContext();
        List<LauncherActivityInfo> apps = Utilities.getLauncherActivities(context);
        UserHandle user = Process.myUserHandle();
        for (LauncherActivityInfo info : apps) {
            ComponentName component = info.getComponentName();
            if (component == null) {
                continue;
            }
            for (String pkg : packages) {
                if (component.getPackageName().equals(pkg)) {
                    AppInfoItem item = new AppInfoItem(context, info, user);
                    item.title = info.getLabel();
                    ShortcutInfo shortcut = new ShortcutInfo(item);
                    shortcut.componentName = component.flattenToShortString();
                    shortcut.isDrawerFolder = true;
                    folder.add(shortcut, false);
                }
            }
        }
        // Stores this folder first and drops any other stored folder with the same title.
        saveFolders(folder);
        // Reloads so folders holds the stored pick, not the older copy a later save would write back.
        loadFolders();
        pendingFolder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Puts a new DrawerFolderPreference into the settings container on every start.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(2130837509, 2130837510,
                        2130837509, 2130837510)
                .replace(R.id.settings, new DrawerFolderPreference())
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the window's keyboard mode to unspecified when the fragment resumes; onPause does
        // the same when it leaves.
        requireActivity().getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    public final void showAddFolderDialog() {
        // Dialog with a single name field; the edit dialog reuses this layout and also shows its
        // spinner.
        View dialogView = getLayoutInflater().inflate(2131623998, null, false);
        final EditText folderNameInput = dialogView.findViewById(R.id.fname);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        builder.setTitle(2131952237);
        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> onFolderCreated(folderNameInput, dialog, which));
        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> dialog.dismiss());
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Buttons exist only once the dialog is shown, so OK is disabled after show(). From then
        // on it follows the text: an empty name disables it and any character enables it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        folderNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    /**
     * Stores the folders with the given one first, dropping any other folder of the same title.
     * Passing null stores the current folders unchanged.
     */
    public final void saveFolders(@Nullable DrawerFolderInfo newFolder) {
        // Null means a delete or a plain re-store, with no folder skipped or prepended. Example:
        // with folders [A, B, C], a new folder titled B is stored as [B(new), A, C]; with null the
        // list is stored as [A, B, C].
        boolean delete = newFolder == null;
        List<DrawerFolderInfo> tmp1 = new ArrayList<>();
        List<DrawerFolderInfo> order = new ArrayList<>();
        for (DrawerFolderInfo folder : folders) {
            // Also skips newFolder itself when the caller has already added it to folders, so it
            // is written only once, at the front.
            if (!delete && newFolder.title.equals(folder.title)) {
                continue;
            }
            tmp1.add(folder);
        }
        if (!delete) {
            order.add(newFolder);
        }
        order.addAll(tmp1);
        // The whole list is serialized with Gson and written in one call, replacing what was
        // stored before; this stored order is not what the list shows, because loadFolders sorts.
        String data = Utilities.getGson().toJson(order);
        App.getDataManager().setDrawerFolders(data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadFolders and getTabs, which both read through Utilities.
        Utilities.ensureLoaded();
        loadFolders();
        tabs.add(null /* entry for folders without a tab */);
        tabs.addAll(Utilities.getTabs());
        requireActivity().getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Results under this key on the parent manager, the same manager showAppPicker uses to
        // show the picker, reach onAppsSelected once this fragment is at least started.
        getParentFragmentManager().setFragmentResultListener(
                "selected_items", this, this::onAppsSelected);
    }

    /**
     * Appends a folder with the typed name and stores it first. A stored folder with the same name
     * is replaced by this new, empty one. OK is only enabled for a non-empty name.
     */
    public void onFolderCreated(EditText folderNameInput, DialogInterface dialog, int which) {
        DrawerFolderInfo folder = new DrawerFolderInfo();
        folder.setTitle(folderNameInput.getText().toString());
        folders.add(folder);
        saveFolders(folder);
        folderAdapter.notifyDataSetChanged();
        loadFolders();
        dialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(2131624020, null, false);
        emptyView = root.findViewById(R.id.empty_view);
        emptyView.setText(2131952241);
        // Set here because the first loadFolders ran in onCreate, before this view existed.
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        FloatingActionButton addFolderFab = root.findViewById(R.id.create_folder);
        addFolderFab.setOnClickListener(view -> showAddFolderDialog());
        folderAdapter = new FolderListAdapter();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        list.setAdapter(folderAdapter);
        // Swipe-only callback: rows cannot be dragged, and a swipe past the threshold asks for
        // confirmation before deleting.
        ItemTouchHelper.Callback cb = new ItemTouchHelper.Callback() {

            private Context context;

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping is off while the edit dialog is open.
                return !editingFolder;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder
                                                viewHolder) {
                // Captured here because onSwiped has no view to take a context from; the helper
                // asks for movement flags before any swipe can begin.
                context = recyclerView.getContext();
                // No drag directions; swipe towards either start or end.
                return ItemTouchHelper.Callback.makeMovementFlags(
                        0, ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The row has already slid out, so every way out of this dialog except yes rebinds
                // the row to bring it back.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(2131952238);
                builder.setMessage(2131951839);
                builder.setCancelable(true);
                // Back or a tap outside brings the item back too.
                builder.setOnCancelListener(d -> folderAdapter.notifyItemChanged(viewHolder.getAdapterPosition()));
                builder.setPositiveButton(android.R.string.yes,
                        (dialog, which) -> deleteFolder(viewHolder, dialog, which));
                builder.setNegativeButton(android.R.string.no,
                        (dialog, which) -> {
                            // Swiping was cancelled, bring the item back
                            folderAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            dialog.dismiss();
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            // Removes the swiped row by its current adapter position, stores the remaining list as
            // it is, then reloads.
            public void deleteFolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                     DialogInterface dialog, int which) {
                FolderListAdapter adapter = folderAdapter;
                int pos = viewHolder.getAdapterPosition();
                // When the position is past the end of folders, nothing is removed, but the list
                // is still stored and reloaded.
                if (pos < folders.size()) {
                    folders.remove(pos);
                    adapter.notifyItemRangeRemoved(pos, 1);
                }
                saveFolders(null);
                loadFolders();
                dialog.dismiss();
            }

            @Override
            public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder
                                                   viewHolder) {
                // The row must travel 70% of its width before the swipe counts, so short flicks do
                // not open the delete dialog.
                return 0.7f;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(cb);
        helper.attachToRecyclerView(list);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    /**
     * Replaces folders with the stored list sorted by title, ignoring case, so "apps" and "Games"
     * sort as apps, Games. It does not notify folderAdapter.
     */
    public final void loadFolders() {
        folders.clear();
        folders.addAll(Utilities.getDrawerFolders());
        Collections.sort(folders, (o1, o2)
                -> o1.title.toString().compareToIgnoreCase(o2.title.toString()));
        // Null until onCreateView has run, as on the first load from onCreate.
        if (emptyView != null) {
            emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds rows straight to folders by position; every edit goes back through the fragment's
     * saveFolders and loadFolders.
     */
    public class FolderListAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            View v = getLayoutInflater().inflate(2131624022, parent, false);
            return new FolderViewHolder(v);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FolderViewHolder vh = (FolderViewHolder) holder;
            DrawerFolderInfo folder = folders.get(position);
            ImageView icon = vh.itemView.findViewById(R.id.icon);
            TextView title = vh.itemView.findViewById(R.id.title);
            CheckBox checkbox = vh.itemView.findViewById(R.id.checkbox);
            icon.setVisibility(View.VISIBLE);
            title.setText(folder.title);
            // A tap toggles the row's checkbox when the checkbox is shown and enabled; otherwise
            // it opens the app picker for this folder.
            vh.itemView.setOnClickListener(view -> {
                if (checkbox.isEnabled() && checkbox.getVisibility() == View.VISIBLE) {
                    checkbox.setChecked(!checkbox.isChecked());
                } else {
                    showAppPicker(DrawerFoldersFragment.this, folder);
                }
            });
            // Opens the edit dialog, with the name field prefilled with the title and the tab
            // spinner shown.
            vh.itemView.setOnLongClickListener(view -> {
                // Reset when the dialog closes, however it closes.
                editingFolder = true;
                TabSpinnerAdapter adapter = new TabSpinnerAdapter();
                View dialogView = getLayoutInflater().inflate(2131623998, null, false);
                final EditText folderNameInput = dialogView.findViewById(R.id.fname);
                folderNameInput.setText(folder.title);
                Spinner spinner = dialogView.findViewById(R.id.spinner);
                spinner.setAdapter(adapter);
                spinner.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(dialogView);
                builder.setTitle(2131952032);
                // The position is read when OK is pressed, so it reflects the row's place at that
                // moment.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onFolderRenamed(folderNameInput, folder, vh.getAdapterPosition(), dialog, which));
                builder.setNegativeButton(android.R.string.cancel, new DismissListener(this));
                builder.setOnDismissListener(d -> editingFolder = false);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // OK starts disabled; typing a non-empty name or selecting a spinner row enables
                // it.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                folderNameInput.addTextChangedListener(new ButtonStateWatcher(this, dialog));
                // Posted so the selection is set after the dialog is shown. It searches tabs for
                // the folder's tab id, and a folder with id -1 or an id that is not found stays on
                // row 0. Example: with tabs [null, id 5, id 7] and tabIdForFolder 7, row 2 is
                // selected.
                spinner.post(() -> {
                    int index = 0;
                    if (folder.tabIdForFolder > -1) {
                        for (int i = 0; i < tabs.size(); i++) {
                            DrawerFolderInfo tab = tabs.get(i);
                            if (tab != null && tab.tabId == folder.tabIdForFolder) {
                                index = i;
                                break;
                            }
                        }
                    }
                    spinner.setSelection(index);
                });
                // A tab choice is written straight into this folder object; onFolderRenamed then
                // copies it into the replacement folder.
                spinner.setOnItemSelectedListener(new TabSelectionListener(this, folder, dialog));
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            });
        }

        /**
         * Renames by replacing. A new folder with the typed title and the old contents and tab is
         * appended and stored first; then the old row is removed by position and the list is
         * stored again. Example: folders [A, B], with B at position 1 renamed to C, become [A, B,
         * C] and are stored as [C, A, B]; removing position 1 leaves [A, C], which is stored and
         * then reloaded sorted.
         */
        public void onFolderRenamed(EditText folderNameInput, DrawerFolderInfo oldfolder, int position, DialogInterface dialog, int which) {
            DrawerFolderInfo folder = new DrawerFolderInfo();
            folder.setTitle(folderNameInput.getText().toString());
            // The contents list is shared with the old folder by reference, not copied.
            folder.contents = oldfolder.contents;
            folder.tabIdForFolder = oldfolder.tabIdForFolder;
            folders.add(folder);
            saveFolders(folder);
            if (position < folders.size()) {
                folders.remove(position);
                notifyItemRangeRemoved(position, 1);
            }
            // The second save writes folders without the old row, since the first save kept every
            // folder whose title differed from the new one.
            saveFolders(null);
            folderAdapter.notifyDataSetChanged();
            loadFolders();
            editingFolder = false;
            dialog.dismiss();
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        /** Cancel of the edit dialog: closes it and lets rows be swiped again. */
        public class DismissListener implements DialogInterface.OnClickListener {
            public final FolderListAdapter adapter;

            public DismissListener(FolderListAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                editingFolder = false;
                dialog.dismiss();
            }
        }

        /** Enables the edit dialog's OK button only while the name is not empty. */
        public class ButtonStateWatcher implements TextWatcher {
            public final FolderListAdapter adapter;
            public final AlertDialog dialog;

            public ButtonStateWatcher(FolderListAdapter adapter, AlertDialog dialog) {
                this.adapter = adapter;
                this.dialog = dialog;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }
        }

        /** Tab chosen in the edit dialog: row 0 is "no tab" (-1), the others are tabs. */
        public class TabSelectionListener implements AdapterView.OnItemSelectedListener {
            public final FolderListAdapter adapter;
            public final DrawerFolderInfo folder;
            public final AlertDialog dialog;

            public TabSelectionListener(FolderListAdapter adapter, DrawerFolderInfo folder, AlertDialog dialog) {
                this.adapter = adapter;
                this.folder = folder;
                this.dialog = dialog;
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DrawerFolderInfo tab = tabs.get(position);
                folder.tabIdForFolder = tab == null ? -1 : tab.tabId;
                // Enables OK so that a tab change alone can be saved with an unchanged name.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }
    }

    /**
     * Opens AppSelectionFragment with the packages already in the folder as its preselected items,
     * and marks the folder as the one the result belongs to. With a null folder the list is empty
     * and pendingFolder keeps its earlier value.
     */
    public static void showAppPicker(DrawerFoldersFragment contextFragment, DrawerFolderInfo folder) {
        String tag = AppSelectionFragment.class.getName();
        ArrayList<String> contents = new ArrayList<>();
        Bundle params = new Bundle();
        Fragment fragment = new AppSelectionFragment();
        if (folder != null) {
            for (ShortcutInfo info : folder.contents) {
                ComponentName cn = info.getTargetComponent();
                // Shortcuts without a target component are left out of the preselection.
                if (cn == null) {
                    continue;
                }
                contents.add(cn.getPackageName());
            }
            contextFragment.pendingFolder = folder;
        }
        params.putStringArrayList("selected_items", contents);
        fragment.setArguments(params);
        // Shows the picker in the parent manager's container and adds a back stack entry tagged
        // with the class name, so back pops it.
        FragmentTransaction transaction = contextFragment.getParentFragmentManager().beginTransaction();
        transaction.setCustomAnimations(2130837509, 2130837510,
                2130837509, 2130837510)
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * One spinner row per tabs entry, labelled with the tab's title, or with a string resource for
     * the null entry at row 0.
     */
    public class TabSpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows are resolved through tabs, not through this item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TabViewHolder vh;
            // Inflates only when there is no view to reuse and keeps a holder in the view's tag.
            // The holder's root is cast to TextView, so the row layout's root must be a TextView.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(2131624155, parent, false);
                vh = new TabViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (TabViewHolder) convertView.getTag();
            }
            TextView label = (TextView) vh.rootView;
            label.setText(tabs.get(position) == null ? getString(2131951853)
                    : tabs.get(position).title);
            return convertView;
        }

        public class TabViewHolder {

            public View rootView;

            public TabViewHolder(View rootView) {
                this.rootView = rootView;
            }
        }
    }

    /**
     * Preference screen loaded from an XML resource and placed in the settings container by
     * onStart.
     */
    public static class DrawerFolderPreference extends PreferenceFragmentCompat
            implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(2132148241);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Accepts every change, so the new value is always kept.
            return true;
        }
    }
}
