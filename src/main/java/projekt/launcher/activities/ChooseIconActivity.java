/*
 * Lets the user pick a replacement icon for a launcher item that was handed over through the
 * static pendingItemInfo before launch. onCreate reads the intent extras. Without an icon pack
 * extra it lists installed apps' own icons and shows them at once; otherwise IconSearchTask loads
 * the pack's icon names and suggestions in the background, and onPostExecute fills the activity's
 * lists and calls showIcons. IconAdapter lays these lists out in a five-column grid where headers
 * take a full row. Tapping a cell resolves a Drawable, passes it to IconCache.setIcon for the
 * pending item if it still exists, and finishes the activity.
 */
package projekt.launcher.activities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.BaseActivity;
import androidx.appcompat.app.ActionBar;
import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.SearchListener;
import com.android.launcher3.ThemeDelegate;
import com.android.launcher3.Utilities;
import com.android.launcher3.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseIconActivity extends BaseActivity {

    /**
     * Held weakly, so the item may already be gone when an icon is tapped; the click then only
     * finishes the activity. onDestroy sets it back to null.
     */
    public static WeakReference<ItemInfo> pendingItemInfo;
    /**
     * iconPackIcons and matchingIcons are filled only by IconSearchTask.onPostExecute, on the main
     * thread.
     */
    public final List<String> iconPackIcons = new ArrayList<>();
    public final List<String> matchingIcons = new ArrayList<>();
    /**
     * Filled only in default mode; slot 0 is a null placeholder that the adapter renders as the
     * "all" header.
     */
    public final List<String> defaultApps = new ArrayList<>();
    public ActionBar actionBar;
    public IconCache iconCache;
    public RecyclerView iconList;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyText;
    public SearchView searchView;
    public IconAdapter iconAdapter;
    public int iconSize;
    /**
     * Set to the literal "Default" when the intent has no pack, and that text then also serves as
     * the subtitle.
     */
    public String iconPackPackage;
    public boolean isDefaultPack;
    public String appPackage;
    public boolean isShortcut;
    public GridLayoutManager gridLayoutManager;

    /**
     * Must be called before this activity starts, because the click handler reads pendingItemInfo
     * when an icon is chosen.
     */
    public static void setPendingItemInfo(ItemInfo itemInfo) {
        pendingItemInfo = new WeakReference<>(itemInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is prepared and applied before setContentView, so the layout below is inflated
        // with it in place.
        ThemeDelegate mThemeDelegate = new ThemeDelegate(this);
        mThemeDelegate.prepare();
        mThemeDelegate.apply();

        setContentView(R.layout.projekt_choose_icon_activity);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            Utilities.setupToolbar(this, actionBar);
            // Inflated with the container only for layout params and not attached (false);
            // setCustomView attaches it.
            View customView =
                    getLayoutInflater().inflate(R.layout.projekt_choose_icon_actionbar_view,
                            findViewById(R.id.action_bar_container),
                            false);
            // show the custom view
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(customView);
        }

        appPackage = getIntent().getStringExtra("app_package");
        iconPackPackage = getIntent().getStringExtra("icon_pack_package");
        isShortcut = getIntent().getBooleanExtra("app_is_shortcut", false);
        final String appLabel = getIntent().getStringExtra("app_label");
        // A missing pack extra selects default mode: app package names come from the extra, with a
        // null header slot placed in front.
        if (iconPackPackage == null) {
            iconPackPackage = "Default";
            defaultApps.add(0, null);
            defaultApps.addAll(getIntent().getStringArrayListExtra("default_apps_infos"));
            isDefaultPack = true;
        }

        final PackageManager pm = getPackageManager();
        CharSequence iconPackLabel = null;
        // In default mode no lookup is done; if the pack is not installed, the label stays null
        // and the subtitle shows empty text.
        try {
            iconPackLabel = isDefaultPack ? iconPackPackage
                    : pm.getApplicationLabel(pm.getApplicationInfo(iconPackPackage, 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (actionBar != null) {
            final View customView = actionBar.getCustomView();
            TextView appLabelText = customView.findViewById(R.id.title);
            TextView iconPackAppLabelText = customView.findViewById(R.id.subtitle);

            appLabelText.setText(appLabel);
            iconPackAppLabelText.setText(iconPackLabel);
            iconPackAppLabelText.setVisibility(View.VISIBLE);

            customView.findViewById(R.id.backImg).setOnClickListener(v -> onBackPressed());
            searchView = customView.findViewById(R.id.menu_search);
            searchView.setVisibility(View.VISIBLE);
            // Opening search hides the action bar spinner and closing it shows it again; returning
            // false keeps SearchView's own close behaviour.
            searchView.setOnSearchClickListener(v -> setLoadingVisible(false));
            searchView.setOnCloseListener(() -> {
                setLoadingVisible(true);
                return false;
            });
            searchView.setOnQueryTextListener(new SearchListener(this));
        }

        final LauncherModel model = AppGlobals.getInstance(getApplicationContext()).model;
        iconCache = AppGlobals.getInstance(getApplicationContext()).getIconCache();

        final int space = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // Five columns, matching the span of 5 that spanSizeLookup gives header rows.
        gridLayoutManager = new GridLayoutManager(this, 5);

        iconList = findViewById(R.id.icons_list);
        iconList.setHasFixedSize(true);
        iconList.addItemDecoration(new SpacingItemDecoration(space));
        iconList.setLayoutManager(gridLayoutManager);
        // The list starts transparent; showIcons fades it in once its adapter is set.
        iconList.setAlpha(0.f);
        iconList.setDrawingCacheEnabled(true);
        iconList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.noIconsFound);
        emptyText = findViewById(R.id.noIconsFoundText);
        iconSize = getResources().getDimensionPixelSize(R.dimen.projekt_app_grid_icon_size);

        // Default mode needs no background work, since defaultApps is already filled.
        if (isDefaultPack) {
            showIcons();
        } else {
            new IconSearchTask(this).execute();
        }
    }

    /**
     * Runs on the main thread, from onCreate or from onPostExecute, after the lists are filled.
     * The item view cache is sized to the full count, so bound rows are kept instead of rebound
     * while scrolling.
     */
    public final void showIcons() {
        progressBar.setVisibility(View.GONE);
        iconAdapter = new IconAdapter(iconPackIcons, matchingIcons, defaultApps, null);
        iconList.setVisibility(View.VISIBLE);
        iconList.setAdapter(iconAdapter);
        iconList.setItemViewCacheSize(iconAdapter.getItemCount());
        iconList.animate().alpha(1.f);
        if (actionBar != null) actionBar.show();
    }

    // Shows or hides the progress indicator in the action bar's custom view
    public final void setLoadingVisible(boolean visible) {
        if (actionBar != null) {
            actionBar.getCustomView()
                    .findViewById(R.id.progressBar)
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pendingItemInfo = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends it, so a pick cannot be resumed later.
        finish();
    }

    /**
     * Carries only itemView; the listener argument is not stored.
     */
    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public IconViewHolder(View parent, SearchListener searchListener) {
            super(parent);
        }
    }

    /**
     * Keeps the activity weakly so a running task does not hold a destroyed screen. The
     * constructor copies the fields it needs on the main thread, so doInBackground does not read
     * them from the activity.
     */
    public static class IconSearchTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<ChooseIconActivity> activityRef;
        public String iconPackPackage;
        public String appPackage;
        public IconCache iconCache;
        public List<String> allIcons;
        public List<String> matchedIcons;

        public IconSearchTask(ChooseIconActivity activity) {
            activityRef = new WeakReference<>(activity);
            iconCache = AppGlobals.getInstance(activity).getIconCache();
            iconPackPackage = activity.iconPackPackage;
            appPackage = activity.appPackage;
        }

        @Override
        public Void doInBackground(Void... voids) {
            allIcons = iconCache.getIconPackIcons(iconPackPackage);
            // Suggest icons whose letters match the app's label (or the raw package for folders/unknown apps)
            final boolean isFolder = "folder".equals(appPackage);
            final ArrayList<String> matches = new ArrayList<>();
            ApplicationInfo appInfo = null;
            if (!isFolder) {
                try {
                    // If the package is unknown, appInfo stays null and the raw package string is
                    // used as the name instead.
                    appInfo = iconCache.packageManager.getApplicationInfo(appPackage, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Both sides keep only ASCII letters, lowercased. The label "Maps 2" becomes "maps"
            // and matches an icon named "maps". If the label normalizes to an empty string,
            // nothing is suggested, as contains("") would match every name.
            final String appName = (appInfo != null
                    ? iconCache.packageManager.getApplicationLabel(appInfo).toString() : appPackage)
                    .replaceAll("[^a-zA-Z]", "").toLowerCase().trim();
            // A name qualifies when its letters number more than two and one normalized string
            // contains the other. Label "Google Maps" gives "googlemaps": icon "maps" and icon
            // "map" match, while "go" is too short.
            final int count = iconCache.iconNames.size();
            for (int i = 0; i < count; i++) {
                String iconName = iconCache.iconNames.get(i);
                if (iconName != null) {
                    String normalizedName = iconName.replaceAll("[^a-zA-Z]", "").toLowerCase().trim();
                    if (normalizedName.length() > 2
                            && !appName.isEmpty() && (appName.contains(normalizedName) || normalizedName.contains(appName))) {
                        matches.add(iconName);
                    }
                }
            }
            matchedIcons = matches;
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            // If the activity is gone, the results are dropped.
            ChooseIconActivity activity = activityRef.get();
            if (activity != null) {
                activity.iconPackIcons.clear();
                activity.iconPackIcons.addAll(allIcons);
                activity.matchingIcons.clear();
                activity.matchingIcons.addAll(matchedIcons);
                activity.showIcons();
            }
        }
    }

    public class IconAdapter extends RecyclerView.Adapter implements Filterable {

        /**
         * Besides these four, getItemViewType returns -1 for a row that falls in neither block; it
         * is drawn as an empty View.
         */
        private final int ICON_HEADER = 0;
        private final int ICON_SUGGESTED = 1;
        private final int ICON_DEFAULT = 2;
        private final int ICON_NORMAL = 3;
        public List<String> packIcons = new ArrayList<>();
        public List<String> defaultIcons = new ArrayList<>();
        public List<String> suggestedIcons = new ArrayList<>();
        public boolean noSuggestions;

        /**
         * The suggested header and the "all" header take all 5 columns, so each sits on its own
         * row; icons take one column each.
         */
        public final GridLayoutManager.SpanSizeLookup spanSizeLookup =
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (getItemViewType(position) == ICON_HEADER || getItemViewType(position) == ICON_DEFAULT)
                            return 5;
                        else
                            return 1;
                    }
                };

        public IconAdapter(List<String> items, List<String> suggestedItems, List<String> defaultItems,
                           SearchListener listener) {
            // In pack mode both lists get a null header in slot 0. With no suggestions,
            // suggestedIcons is emptied, so the pack block starts at 0. For example, items [x, y]
            // with no suggestions give a count of 3: "all" at 0, x at 1, y at 2.
            if (!isDefaultPack) {
                packIcons.add(null);
                packIcons.addAll(items);

                suggestedIcons.add(null);
                suggestedIcons.addAll(suggestedItems);
                if ((noSuggestions = suggestedItems.isEmpty()))
                    suggestedIcons.clear();
            } else
                defaultIcons.addAll(defaultItems);

            // IconAdapter is an inner class, so it registers its lookup on the activity's shared
            // grid manager and reads isDefaultPack from the activity.
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        }

        /**
         * The lists are copied as given, with no null header added, so any header slot must
         * already be in them. In pack mode, when both lists end up empty, the empty view shows the
         * filter text.
         */
        public void updateIcons(List<String> items, List<String> suggestedItems, boolean isDefault, String filter) {
            if (isDefault) {
                defaultIcons.clear();
                defaultIcons.addAll(items);
            } else {
                packIcons.clear();
                packIcons.addAll(items);

                suggestedIcons.clear();
                suggestedIcons.addAll(suggestedItems);

                if (packIcons.isEmpty() && suggestedIcons.isEmpty()) {
                    if (!emptyView.isShown())
                        emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.theme_not_found, filter));
                } else {
                    if (emptyView.isShown())
                        emptyView.setVisibility(View.GONE);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The pack block (its null "all" header first) follows the suggestions block.
            return isDefaultPack ? defaultIcons.size() : suggestedIcons.size() + packIcons.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // A -1 row gets a bare View with no content.
            if (viewType == -1) {
                holder = new IconViewHolder(new View(parent.getContext()), null);
            } else if (viewType == ICON_HEADER) {
                TextView headerText = (TextView) getLayoutInflater().inflate(R.layout.projekt_icon_header, null);
                headerText.setText(R.string.icons_suggested);
                holder = new IconViewHolder(headerText, null);
            } else if (viewType == ICON_DEFAULT) {
                TextView defaultText = (TextView) getLayoutInflater().inflate(R.layout.projekt_icon_header, null);
                defaultText.setText(R.string.icons_all);
                holder = new IconViewHolder(defaultText, null);
            } else {
                // Width fills the column and height is iconSize; the icon starts transparent and
                // binding fades it in.
                ImageView icon = new ImageView(ChooseIconActivity.this);
                icon.setAlpha(0.f);
                icon.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, iconSize));
                holder = new IconViewHolder(icon, null);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (isDefaultPack) {
                // In default mode only a null at position 0 is the "all" header; every other
                // position is an app icon.
                if (position == 0 && defaultIcons.get(position) == null)
                    return ICON_DEFAULT;
                else
                    return ICON_NORMAL;
            }
            // Row layout for an icon pack: suggestedIcons occupies positions 0 to size-1 (slot 0
            // is the null header), the next position is the "all icons" header (packIcons slot 0),
            // and later positions read packIcons after the suggestions. With suggestions
            // [null, a, b] the header is at 0, a and b at 1 and 2, "all" at 3 and packIcons[1] at 4.
            if (!noSuggestions && position < suggestedIcons.size() && suggestedIcons.get(position) == null)
                return ICON_HEADER;
            else if (!noSuggestions && position > 0 && position < suggestedIcons.size())
                return ICON_SUGGESTED;
            else if (!packIcons.isEmpty()) {
                // This position is packIcons slot 0, the null placeholder that becomes the "all"
                // header.
                if (position == suggestedIcons.size())
                    return ICON_DEFAULT;
                else
                    return ICON_NORMAL;
            } else return -1;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final IconViewHolder iconHolder = (IconViewHolder) holder;
            List<String> iconList = null;
            // Header rows and blank rows are fully built in onCreateViewHolder and skip binding.
            boolean isSuggested = holder.getItemViewType() == ICON_SUGGESTED;
            if (holder.getItemViewType() != ICON_HEADER && holder.getItemViewType() != ICON_DEFAULT
                    && holder.getItemViewType() != -1) {
                iconList = isSuggested ? suggestedIcons : packIcons;
                // Turns the adapter position into a list index. Suggestions and default rows use
                // it as is; pack rows subtract the suggestion block, so with suggestions [null, a,
                // b], position 4 reads packIcons[1].
                final int offset = isSuggested || isDefaultPack ? 0 : suggestedIcons.size();
                position -= offset;

                // Skips positions past the end of the pack list.
                if (!isDefaultPack && position >= iconList.size()) return;

                List<String> finalIconList = iconList;
                // The click reads getAdapterPosition at tap time rather than the bound position,
                // since positions can shift after notifyDataSetChanged.
                iconHolder.itemView.setOnClickListener(v -> {
                    boolean iconChanged = false;
                    Drawable found = null;
                    if (isDefaultPack) {
                        String app = defaultIcons.get(iconHolder.getAdapterPosition());
                        final PackageManager pm = getPackageManager();
                        try {
                            Drawable appIcon = pm.getApplicationIcon(app);
                            // Only the saved icon is normalized; the one shown in the grid is the
                            // raw app icon.
                            found = iconCache.normalizeDrawable(appIcon);
                        } catch (PackageManager.NameNotFoundException ignored) {

                        }
                    } else {
                        String icon = finalIconList.get(iconHolder.getAdapterPosition() - offset);
                        found = iconCache.getIcon(iconPackPackage, icon);
                    }
                    if (found != null) {
                        ItemInfo itemInfo = pendingItemInfo.get();
                        if (itemInfo != null) iconChanged = true;
                        // The tag set during binding holds the app package or icon name; a null
                        // tag also clears the pack passed to setIcon.
                        String icon = (String) v.getTag();
                        String iconPack = iconPackPackage;
                        if (icon == null) iconPack = null;
                        if (iconChanged)
                            iconCache.setIcon(found, itemInfo, isShortcut, icon, iconPack);
                    }

                    // Finishes whether or not an icon was found or saved.
                    finish();
                });

                Drawable found = null;
                if (isDefaultPack) {
                    final String app = defaultIcons.get(position);
                    final PackageManager pm = getPackageManager();
                    try {
                        found = pm.getApplicationIcon(app);
                        // The tag is set only after the lookup succeeds, so an app that is not
                        // found leaves the cell blank with no tag.
                        iconHolder.itemView.setTag(app);
                    } catch (PackageManager.NameNotFoundException e) {
                        //application not found, ignore
                    }
                } else {
                    final String icon = iconList.get(position);
                    try {
                        found = iconCache.getIcon(iconPackPackage, icon);
                        iconHolder.itemView.setTag(icon);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                }
                ((ImageView) iconHolder.itemView).setImageDrawable(found);
                iconHolder.itemView.animate().alpha(1.f);
            }
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    return new FilterResults();
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {

                }
            };
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Only vertical spacing is added; left and right offsets stay at zero.
            outRect.bottom = outRect.top = spacing;
        }
    }
}
