/*
 * Searches every registered settings preference by title as the user types and lists the matches,
 * each row naming the screen it belongs to. The options menu builds and styles the SearchView and
 * registers this fragment as its query listener. Each query change filters
 * SettingsActivity.preferenceFragments into an ordered map, diffs it against the adapter's current
 * map with DiffUtil, then copies it into the adapter. The adapter binds rows by position from that
 * map, and a row click instantiates the owning fragment class and shows it on top of the settings
 * root. Closing the search pops back to that root and hides the keyboard.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.activities.backupreset.BackupResetActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;
import projekt.launcher.fragments.layout.InterfaceFragment;

public class SettingsSearchFragment extends BaseFragment implements
        SearchView.OnQueryTextListener {

    public static final String TAG = SettingsSearchFragment.class.getSimpleName();
    /**
     * Maps a screen's class name to the string resource shown as a result's subtitle; a class
     * without an entry falls back to its simple name at bind time. The map is public, static and
     * mutable, so entries added elsewhere affect every instance.
     */
    public static Map<String, Integer> TITLE_RES_IDS = new HashMap<>();

    static {
        TITLE_RES_IDS.put(IconographyFragment.class.getName(), 2131952002);
        TITLE_RES_IDS.put(ColorSettingsFragment.class.getName(), 2131951998);
        TITLE_RES_IDS.put(TypographyFragment.class.getName(), 2131952004);
        TITLE_RES_IDS.put(GridFragment.class.getName(), 2131951988);
        TITLE_RES_IDS.put(InterfaceFragment.class.getName(), 2131951990);
        TITLE_RES_IDS.put(DockPreferencesFragment.class.getName(), 2131952388);
        TITLE_RES_IDS.put(DesktopPreferencesFragment.class.getName(), 2131952387);
        TITLE_RES_IDS.put(DrawerPreferencesFragment.class.getName(), 2131952389);
        TITLE_RES_IDS.put(SesamePreferencesFragment.class.getName(), 2131951985);
        TITLE_RES_IDS.put(WidgetsFragment.class.getName(), 2131951992);
        TITLE_RES_IDS.put(AnimationsFragment.class.getName(), 2131951969);
        TITLE_RES_IDS.put(GesturesFragment.class.getName(), 2131951971);
        TITLE_RES_IDS.put(BackupResetActivity.class.getName(), 2131951965);
        TITLE_RES_IDS.put(DebuggingFragment.class.getName(), 2131951963);
        TITLE_RES_IDS.put(SmartspaceSettingsFragment.class.getName(), R.string.smartspace_title);
    }

    public SearchResultAdapter adapter;
    public LinearLayout emptyContainer;
    public SearchView searchView;
    public RecyclerView resultList;

    /**
     * Rebuilds the full result set on every keystroke: a preference matches when its lowercased
     * title contains the lowercased query. For example, the query "Icon" becomes "icon" and
     * matches the title "Icon shape" but not "Grid size". Matches keep the iteration order of
     * preferenceFragments, so the list follows that map's order rather than any relevance.
     */
    @Override
    public boolean onQueryTextChange(String queryText) {
        String lowerQuery = queryText.toLowerCase();
        LinkedHashMap<Preference, Class> entries = new LinkedHashMap<>();
        for (Map.Entry<Preference, Class> entry: SettingsActivity.preferenceFragments
                .entrySet()) {
            Preference pref = entry.getKey();
            Class prefFragment = entry.getValue();

            if (pref != null) {
                // The launcher is read from the global holder for each preference and cast to
                // ProjektLauncher, so a non-null launcher must be of that type.
                Launcher launcher = AppGlobals.instance.launcher;
                // Without a launcher every preference is treated as hidden
                boolean isHidden = true;
                if (launcher != null) {
                    isHidden = false;
                    // Iterates a copy of the hidden keys; a preference whose key is null never
                    // equals any of them, so it is never hidden here.
                    for (String hiddenKey : new HashSet<>(
                            ((ProjektLauncher) launcher).hiddenPreferences.keySet())) {
                        if (hiddenKey.equals(pref.getKey())) {
                            isHidden = true;
                            break;
                        }
                    }
                }
                if (!isHidden) {
                    String titleText = pref.getTitle() != null ? pref.getTitle().toString()
                        .toLowerCase() : "";
                    // An empty query or an empty or missing title adds nothing, and a preference
                    // already present keeps the first fragment class it was paired with.
                    if (!TextUtils.isEmpty(lowerQuery) && !TextUtils.isEmpty(titleText)
                            && titleText.contains(lowerQuery) && !entries.containsKey(pref)) {
                        entries.put(pref, prefFragment);
                    }
                }
            }
        }

        // With an empty query the list stays visible but empty instead of showing the no-result
        // message, so clearing the text clears the results.
        if (TextUtils.isEmpty(queryText)) {
            entries.clear();
            resultList.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else if (entries.isEmpty() && !TextUtils.isEmpty(queryText)) {
            resultList.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

            TextView noResultText = emptyContainer.findViewById(R.id.no_result_text);
            noResultText.setText(
                    getResources().getString(2131952345, queryText));
        } else {
            resultList.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }

        // The diff is computed synchronously against the adapter's old map before that same map
        // object is cleared and refilled, so the callback sees the old contents. Refilling first
        // would compare the new entries with themselves and dispatch no changes.
        SearchResultAdapter solAdapter = adapter;
        DiffUtil.calculateDiff(
                new SearchResultDiffCallback(solAdapter.entries, entries))
                .dispatchUpdatesTo(solAdapter);

        solAdapter.entries.clear();
        solAdapter.entries.putAll(entries);
        return true;
    }

    /**
     * Requires the host activity to be a SettingsActivity; any other host fails on the cast.
     */
    @Override
    public void onResume() {
        SettingsActivity settingsActivity = (SettingsActivity) getActivity();
        settingsActivity.setNavigationIconState(false);
        super.onResume();
    }

    /**
     * Returning false leaves submit to the SearchView's default handling; results already update
     * on each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Runs only because onCreateView called setHasOptionsMenu; it builds the search action, styles
     * it and makes this fragment the query listener.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131689473, menu);

        MenuItem actionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) actionMenuItem.getActionView();

        // Despite its name, this holds the theme accent color, used for hint and typed text and
        // for the selection handle below. textColor tints the close icon and the view itself.
        int textColorWhite = LauncherThemeKt.getAccentColor(getContext());
        int textColor = getResources().getColor(2131099941);
        ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
        SearchView.SearchAutoComplete searchTextView = searchView.findViewById(R.id.search_src_text);
        closeIcon.setColorFilter(textColor);
        searchTextView.setHintTextColor(textColorWhite);
        searchTextView.setTextColor(textColorWhite);
        Utilities.tintSearchView(searchView, textColor);

        // Reads the TextView's private handle drawable resource and its Editor through reflection,
        // tints the drawable with the accent color and stores it as the Editor's center handle;
        // the array holds the same tinted drawable twice.
        try {
            Field mCursorSelectorField = TextView.class.getDeclaredField("mTextSelectHandleRes");
            mCursorSelectorField.setAccessible(true);
            int mCursorSelectorRes = mCursorSelectorField.getInt(searchTextView);

            Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);
            Object mEditor = mEditorField.get(searchTextView);

            Drawable textSelectHandle = ContextCompat.getDrawable(searchTextView.getContext(),
                    mCursorSelectorRes);
            textSelectHandle.setColorFilter(textColorWhite, PorterDuff.Mode.SRC_IN);

            Field mSelectHandleCenterField = mEditor.getClass().getDeclaredField("mSelectHandleCenter");
            mSelectHandleCenterField.setAccessible(true);
            mSelectHandleCenterField.set(mEditor, new Drawable[]{ textSelectHandle, textSelectHandle });
        } catch (Exception expected) {
            // The hidden TextView fields are unavailable; the default handle stays
        }

        // Closing pops the back stack down to the LauncherSettingsFragment entry, keeping that
        // entry because the flags are 0, then restores the navigation icons and hides the
        // keyboard.
        searchView.setOnCloseListener(() -> {
            SettingsActivity activity = (SettingsActivity) getActivity();
            activity.getSupportFragmentManager().popBackStack(LauncherSettingsFragment.class.getName(), 0);
            activity.resetNavigationIcons();

            // Hide keyboard
            InputMethodManager im = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            View parentView = activity.getCurrentFocus();
            // With nothing focused, a throwaway View stands in so that getWindowToken is not
            // called on null.
            if (parentView == null) {
                parentView = new View(activity);
            }
            if (im != null) {
                im.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
            }
            return true;
        });
        // Lets the SearchView fill the toolbar instead of stopping at its default maximum width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        // The view is expanded and focused right away and the keyboard forced open, so typing can
        // start without tapping the search icon.
        searchView.onActionViewExpanded();
        searchView.requestFocusFromTouch();

        InputMethodManager im = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(2131624150, null, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // adapter, resultList and emptyContainer are assigned here and read by onQueryTextChange,
        // so queries must only arrive after this view exists.
        adapter = new SearchResultAdapter();
        resultList = v.findViewById(R.id.result_list);
        resultList.setAdapter(adapter);
        resultList.setLayoutManager(layoutManager);

        emptyContainer = v.findViewById(R.id.empty_container);
        return v;
    }

    /**
     * Holds no view references; onBindViewHolder looks up the row's title, subtitle and icon views
     * on each bind.
     */
    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {

        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows the entries map as a list whose position n is the map's nth inserted entry.
     */
    public class SearchResultAdapter extends RecyclerView.Adapter {

        /**
         * onQueryTextChange clears and refills this map but never reassigns it, so the reference
         * handed to the diff callback stays the adapter's own.
         */
        public LinkedHashMap<Preference, Class> entries = new LinkedHashMap<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            return new SearchResultViewHolder(
                    getLayoutInflater().inflate(2131624151, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
            SearchResultViewHolder holder = (SearchResultViewHolder) h;
            // Keys and values of a LinkedHashMap iterate in the same insertion order, so the same
            // index in both copied lists yields one matching pair; each bind copies the whole map.
            List<Preference> keys = new ArrayList<>(entries.keySet());
            List<Class> values = new ArrayList<>(entries.values());
            Preference preference = keys.get(position);
            Class fragment = values.get(position);
            Integer titleResId = TITLE_RES_IDS.get(fragment.getName());
            // The subtitle is the screen's mapped title, so a GridFragment result shows its mapped
            // resource string while an unmapped class shows only its simple class name.
            String fragmentTitle = titleResId != null ? getString(titleResId)
                    : fragment.getSimpleName();
            Drawable prIcon = preference.getIcon();
            CharSequence prTitle = preference.getTitle();

            TextView title = holder.itemView.findViewById(R.id.title);
            TextView subtitle = holder.itemView.findViewById(R.id.subtitle);
            ImageView icon = holder.itemView.findViewById(R.id.icon);

            title.setText(prTitle);
            subtitle.setText(fragmentTitle);
            icon.setImageDrawable(prIcon);
            holder.itemView.setOnClickListener(v -> {
                final SettingsActivity parent = (SettingsActivity) getActivity();
                String fragmentName = fragment.getSimpleName();
                // A plus-only screen opens only when its root tab would: locked for an unpaid user.
                if (fragment == TypographyFragment.class && Utilities.getSwipeUpAction() != Integer.parseInt(ColorKeys.keyValidity)) {
                    return;
                }
                // newInstance needs an accessible no-argument constructor; if instantiation fails,
                // the error is logged and no screen is shown.
                try {
                    Fragment instance = (Fragment) fragment.newInstance();
                    if (instance != null) {
                        // Popping to the settings root first means the chosen screen is shown
                        // above the root instead of above the search screen.
                        parent.getSupportFragmentManager().popBackStack(LauncherSettingsFragment.class.getName(), 0);
                        SettingsActivity.showFragmentDefault(parent, instance);

                        InputMethodManager im = (InputMethodManager) parent.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        View parentView = parent.getCurrentFocus();
                        if (parentView == null) {
                            parentView = new View(parent);
                        }

                        if (im != null) {
                            im.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
                        }
                    }
                } catch (java.lang.InstantiationException | IllegalAccessException e) {
                    Log.e(TAG, "failed to launch fragment " + fragmentName, e);
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    public static class SearchResultDiffCallback extends DiffUtil.Callback {

        public final LinkedHashMap<Preference, Class> oldItems;
        public final LinkedHashMap<Preference, Class> newItems;

        public SearchResultDiffCallback(
                LinkedHashMap<Preference, Class> oldItems,
                LinkedHashMap<Preference, Class> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        /**
         * Items are matched by Preference.equals at each position; each call copies both key sets
         * to lists so they can be indexed.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            List<Preference> oldKeys = new ArrayList<>(oldItems.keySet());
            List<Preference> newKeys = new ArrayList<>(newItems.keySet());
            return oldKeys.get(oldItemPosition).equals(newKeys.get(newItemPosition));
        }

        /**
         * Contents count as unchanged when both preferences have equal keys, so a title or icon
         * change under the same key is not rebound by the diff.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            List<Preference> oldKeys = new ArrayList<>(oldItems.keySet());
            List<Preference> newKeys = new ArrayList<>(newItems.keySet());
            String oldKey = oldKeys.get(oldItemPosition).getKey();
            String newKey = newKeys.get(newItemPosition).getKey();
            return oldKey.equals(newKey);
        }
    }
}
