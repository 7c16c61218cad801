/*
 * Builds the drawer's views from the current settings each time it opens. bind collects the
 * visible launcher activities into icons ordered by UserAppComparator, fills the suggestion row,
 * builds the tab strip and shows the first tab. showTab and openFolder only pick views from the
 * shared icons map and hand them to showItems, which moves them into the grid. setOpen, driven by
 * both StateListener callbacks, toggles visibility, the back callback and the fades of the home
 * views and scrim. attach must run before any of this, because it sets launcher, which the icon
 * builders and the default text colour read.
 */
package com.android.launcher3.allapps;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.ColorUtils;

import com.android.launcher3.AnimationSet;
import com.android.launcher3.AppFilter;
import com.android.launcher3.AppInfoItem;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherPreferences;
import com.android.launcher3.LauncherState;
import com.android.launcher3.LauncherThemeKt;
import com.android.launcher3.R;
import com.android.launcher3.ResourceUtils;
import com.android.launcher3.ScrimView;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.StateManager;
import com.android.launcher3.UserAppComparator;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.pageindicators.PageIndicatorDots;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.providers.DrawerFolderInfo;
import projekt.launcher.utils.CustomAppFilter;
import projekt.launcher.views.qsb.AllAppsQsbWidget;

/**
 * The app drawer, shown in {@link LauncherState#ALL_APPS}: its tabs (the all-apps tab and the
 * stored drawer tabs), each with its folders and apps in the drawer columns, the search bar and
 * the suggested apps above them when their settings are on. It follows the launcher's state: built
 * afresh from the settings on entering ALL_APPS, hidden on leaving it.
 */
public class AllAppsContainerView extends LinearLayout implements StateManager.StateListener {
    public Launcher launcher;
    public AllAppsQsbWidget searchBar;
    public ViewGroup tabsView;
    public GridLayout predictionsView;
    public View predictionDivider;
    public TextView folderTitle;
    public ScrollView scrollView;
    public GridLayout appsGrid;
    /** The icon of each shown app, keyed by its short component name, in the drawer's order. */
    public final Map<String, BubbleTextView> icons = new LinkedHashMap<>();
    /** The tabs shown: null is the all-apps tab. */
    public final List<DrawerFolderInfo> tabs = new ArrayList<>();
    /**
     * Every stored drawer folder; showTab picks those whose tabIdForFolder matches the shown tab,
     * with -1 for the all-apps tab.
     */
    public List<DrawerFolderInfo> folders = new ArrayList<>();
    /**
     * The tab last shown, null for the all-apps tab; back and the folder title both return to it.
     */
    public DrawerFolderInfo currentTab;
    /** Back closes an open folder, else the drawer. */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // A visible folder title is what marks an open folder, since openFolder shows it and
            // showTab hides it.
            if (folderTitle.getVisibility() == VISIBLE) showTab(currentTab);
            else launcher.stateManager.goToState(LauncherState.NORMAL, false);
        }
    };

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the (hidden) drawer over the launcher's drag layer and lets it follow the states. */
    public static AllAppsContainerView attach(Launcher launcher) {
        // Inflated with the drag layer as parent for its LayoutParams but not attached, then added
        // explicitly; onFinishInflate has already run by then, so launcher is set only after the
        // child views are found.
        AllAppsContainerView view = (AllAppsContainerView) launcher.getLayoutInflater()
                .inflate(R.layout.all_apps, launcher.dragLayer, false);
        view.launcher = launcher;
        launcher.dragLayer.addView(view);
        // Registers for state changes and adds a back callback tied to the launcher's lifecycle;
        // the callback starts disabled until setOpen enables it.
        launcher.stateManager.listeners.add(view);
        launcher.getOnBackPressedDispatcher().addCallback(launcher, view.backCallback);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchBar = findViewById(R.id.search_container_all_apps);
        tabsView = findViewById(R.id.tabs);
        predictionsView = findViewById(R.id.predictions);
        predictionDivider = findViewById(R.id.prediction_divider);
        folderTitle = findViewById(R.id.folder_title);
        folderTitle.setOnClickListener(v -> showTab(currentTab));
        scrollView = findViewById(R.id.apps_list_view);
        appsGrid = findViewById(R.id.apps_grid);
    }

    @Override
    public void onStateChanged(LauncherState state) {
        setOpen(state == LauncherState.ALL_APPS);
    }

    @Override
    public void applyAnimation(LauncherState state, AnimationSet anim, StateManager.AnimationBuilder builder) {
        // Applies the target state at once rather than animating it; setOpen ignores a repeat of
        // the current state.
        setOpen(state == LauncherState.ALL_APPS);
    }

    /** Shows the drawer (bound from the current settings) over the scrim, or hides it. */
    public void setOpen(boolean open) {
        // Returning early when already in the requested state keeps bind from rebuilding an open
        // drawer on repeated callbacks.
        if (open == (getVisibility() == VISIBLE)) return;
        if (open) bind();
        setVisibility(open ? VISIBLE : GONE);
        backCallback.setEnabled(open);
        // Closing restores the home fade that onOverlayScrollChanged set, 1 − overlayProgress, so
        // a feed open at 0.4 leaves the pages at 0.6 rather than fully opaque.
        float homeAlpha = open ? 0f : 1f - launcher.workspace.overlayProgress;
        launcher.workspace.setAlpha(homeAlpha);
        launcher.hotseat.setAlpha(open ? 0f : 1f);
        launcher.findViewById(R.id.hotseat_qsb).setAlpha(open ? 0f : 1f);
        ((ScrimView) launcher.findViewById(R.id.scrim_view)).setProgress(open ? 0f : 1f);
    }

    /** Loads the apps, tabs and folders and the drawer settings, and shows the first tab. */
    public void bind() {
        LauncherPreferences prefs = App.getDataManager();
        searchBar.setVisibility(prefs.isDrawerSearchBarShown() ? VISIBLE : GONE);
        searchBar.applyDrawerTint();
        scrollView.setVerticalScrollbarThumbDrawable(new ColorDrawable(prefs.getDrawerScrollIndicatorColor()));
        int columns = prefs.getDrawerColumns();
        // the children placed for the old column count go first, else fewer columns throw
        appsGrid.removeAllViews();
        predictionsView.removeAllViews();
        appsGrid.setColumnCount(columns);
        predictionsView.setColumnCount(columns);

        // An icon is built for each activity the filter allows; shown keeps the same activities
        // for the suggestions.
        List<BubbleTextView> views = new ArrayList<>();
        List<LauncherActivityInfo> shown = new ArrayList<>();
        AppFilter filter = new CustomAppFilter(getContext());
        for (LauncherActivityInfo info : Utilities.getLauncherActivities(getContext())) {
            if (!filter.shouldShowApp(info.getComponentName())) continue;
            shown.add(info);
            views.add(createIcon(new AppInfoItem(getContext(), info, info.getUser())));
        }
        UserAppComparator comparator = new UserAppComparator(getContext());
        // Sorted by comparing the AppInfoItem tags; the map below keeps that order for every tab
        // and folder.
        views.sort((a, b) -> comparator.compare((AppInfoItem) a.getTag(), (AppInfoItem) b.getTag()));
        icons.clear();
        for (BubbleTextView view : views) {
            // Keyed by the short flattened component name, which components() results are compared
            // against; a repeated name keeps its first position but holds the later view.
            icons.put(((AppInfoItem) view.getTag()).componentName.flattenToShortString(), view);
        }
        // Suggestions come from the filtered but unsorted activity list and build their own icons.
        bindPredictions(columns, shown);

        tabs.clear();
        List<DrawerFolderInfo> stored = Utilities.getTabs();
        // Ordered as the tabs editor orders them: by position, the ones at 0 by title
        stored.sort((a, b) -> a.position == 0 && b.position == 0
                ? a.title.compareToIgnoreCase(b.title) : Integer.compare(a.position, b.position));
        // The all-apps tab appears when its setting is on or when there are no stored tabs, so
        // tabs always has an element for tabs.get(0) below.
        if (App.getPreferences().getBoolean("pref_show_zeroth_tab", true) || stored.isEmpty()) tabs.add(null);
        tabs.addAll(stored);
        folders = Utilities.getDrawerFolders();
        tabsView.removeAllViews();
        for (DrawerFolderInfo tab : tabs) {
            TextView tabView = (TextView) inflate(getContext(), R.layout.all_apps_tab, null);
            tabView.setText(tab == null ? getContext().getString(R.string.all_apps_tab) : tab.title);
            // Each tab view captures its own tab, null for all apps; tab views are added in the
            // order of tabs, which showTab relies on when recolouring by index.
            tabView.setOnClickListener(v -> showTab(tab));
            tabsView.addView(tabView);
        }
        ((View) tabsView.getParent()).setVisibility(tabs.size() > 1 ? VISIBLE : GONE);
        showTab(tabs.get(0));
    }

    /**
     * Shows a tab: its folders (the all-apps tab holds the folders of no tab), then its apps that
     * are in none of those folders. The all-apps tab lists every app, less the tabbed ones when
     * "pref_hide_apps_main_page" is on; a stored tab lists its chosen apps.
     */
    public void showTab(DrawerFolderInfo tab) {
        currentTab = tab;
        folderTitle.setVisibility(GONE);
        int accent = LauncherThemeKt.getAccentColor(getContext());
        for (int i = 0; i < tabs.size(); i++) {
            ((TextView) tabsView.getChildAt(i)).setTextColor(tabs.get(i) == tab ? accent : getDefaultTextColor());
        }
        // A null members set means no restriction. left collects the apps to leave out: those in
        // the folders shown and, on the all-apps tab with the hide setting on, every app that some
        // stored tab lists.
        Set<String> members = tab == null ? null : components(tab);
        Set<String> left = new HashSet<>();
        if (tab == null && App.getPreferences().getBoolean("pref_hide_apps_main_page", false)) {
            for (DrawerFolderInfo stored : tabs) if (stored != null) left.addAll(components(stored));
        }
        List<View> items = new ArrayList<>();
        for (DrawerFolderInfo folder : folders) {
            // Folders match the tab by id; the all-apps tab takes those whose tabIdForFolder is
            // -1.
            if (folder.tabIdForFolder != (tab == null ? -1 : tab.tabId)) continue;
            items.add(createFolderIcon(folder));
            left.addAll(components(folder));
        }
        // Example: a tab listing A, B and C, with a folder holding B, shows the folder, then A and
        // C, in the drawer's sorted order.
        for (Map.Entry<String, BubbleTextView> entry : icons.entrySet()) {
            if ((members == null || members.contains(entry.getKey())) && !left.contains(entry.getKey())) {
                items.add(entry.getValue());
            }
        }
        showItems(appsGrid, items);
    }

    /** Opens a folder in place of its tab's items: its title (a tap goes back) over its apps. */
    public void openFolder(DrawerFolderInfo folder) {
        List<View> items = new ArrayList<>();
        // Folder apps follow the drawer order, not the folder's own order; apps the filter hid are
        // absent, since only icons built in bind can show.
        Set<String> members = components(folder);
        for (Map.Entry<String, BubbleTextView> entry : icons.entrySet()) {
            if (members.contains(entry.getKey())) items.add(entry.getValue());
        }
        folderTitle.setText(folder.title);
        folderTitle.setTextColor(getDefaultTextColor());
        folderTitle.setVisibility(VISIBLE);
        showItems(appsGrid, items);
    }

    /** "pref_show_predictions": up to a row of the apps opened most often in the last week. */
    public void bindPredictions(int columns, List<LauncherActivityInfo> shown) {
        predictionsView.removeAllViews();
        List<View> items = new ArrayList<>();
        if (App.getPreferences().getBoolean("pref_show_predictions", false)) {
            Map<String, Integer> launches = new HashMap<>();
            long now = System.currentTimeMillis();
            // Counts resumes over the last seven days (7 × 24 × 3600 × 1000 = 604,800,000 ms); if
            // the result is null, the loop below ends at once.
            UsageEvents events = getContext().getSystemService(UsageStatsManager.class)
                    .queryEvents(now - 7 * 24 * 3600 * 1000L, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.getNextEvent(event)) {
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    launches.merge(event.getPackageName(), 1, Integer::sum);
                }
            }
            List<LauncherActivityInfo> ranked = new ArrayList<>();
            for (LauncherActivityInfo info : shown) {
                // Only shown apps that were resumed at least once qualify, and activities of one
                // package share that package's count.
                if (launches.containsKey(info.getComponentName().getPackageName())) ranked.add(info);
            }
            // Most resumes come first; the first columns of them fill at most one row, so 3 ranked
            // apps with 5 columns give 3 icons.
            ranked.sort((a, b) -> launches.get(b.getComponentName().getPackageName())
                    - launches.get(a.getComponentName().getPackageName()));
            for (LauncherActivityInfo info : ranked.subList(0, Math.min(columns, ranked.size()))) {
                // Fresh icons, separate from the ones in icons, since a view can sit in only one
                // grid.
                items.add(createIcon(new AppInfoItem(getContext(), info, info.getUser())));
            }
        }
        showItems(predictionsView, items);
        predictionsView.setVisibility(items.isEmpty() ? GONE : VISIBLE);
        // "app_search_prediction_divider": a line under them, its ends round ("default"), rounded or square
        predictionDivider.setVisibility(predictionsView.getVisibility());
        String style = App.getPreferences().getString("app_search_prediction_divider", "default");
        GradientDrawable line = new GradientDrawable();
        // The divider is the default text colour at alpha 64 of 255.
        line.setColor(ColorUtils.setAlphaComponent(getDefaultTextColor(), 64));
        // Its corner radius builds on half of the divider's layout height.
        line.setCornerRadius(PageIndicatorDots.corner(style, predictionDivider.getLayoutParams().height / 2f));
        predictionDivider.setBackground(line);
    }

    /** The short component names of a tab's or folder's apps. */
    public static Set<String> components(DrawerFolderInfo folder) {
        Set<String> components = new HashSet<>();
        // Duplicates collapse in the set, and items whose componentName is null are left out.
        for (ShortcutInfo item : folder.contents) if (item.componentName != null) components.add(item.componentName);
        return components;
    }

    /**
     * Fills a grid in order, moving each view out of any earlier parent first: a View can have
     * only one parent, and icons move between tabs, folders and grids. An undefined row and column
     * let the grid flow items across its column count, and a column weight of 1 with width 0
     * splits the width evenly.
     */
    public static void showItems(GridLayout grid, List<View> items) {
        grid.removeAllViews();
        for (View item : items) {
            if (item.getParent() != null) ((ViewGroup) item.getParent()).removeView(item);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            grid.addView(item, lp);
        }
    }

    /** An app's icon with the drawer label settings (IconTextColorFragment) applied. */
    public BubbleTextView createIcon(AppInfoItem item) {
        BubbleTextView icon = Workspace.createAppIcon(launcher, item);
        LauncherPreferences prefs = App.getDataManager();
        // The icon size scales only with the custom label switch on; the scale multiplies the base
        // size, so 1.2 × 100 px gives 120 px.
        if (prefs.isCustomIconTextColorEnabled()) icon.setIconSize((int) (prefs.getCustomIconSize() * icon.baseIconSize));
        styleLabel(icon, icon.baseTextSize);
        // The drawer label switch alone decides whether the label shows, whatever the custom
        // settings are.
        icon.setTextVisibility(prefs.isDrawerLabelEnabled(), false);
        return icon;
    }

    /** A folder's icon: the folder background under its title; a tap opens it. */
    public FolderIcon createFolderIcon(DrawerFolderInfo folder) {
        FolderIcon icon = new FolderIcon(getContext(), null);
        icon.mInfo = new FolderInfo();
        icon.mInfo.setTitle(folder.title);
        icon.setTag(icon.mInfo);
        LauncherPreferences prefs = App.getDataManager();
        // The preview uses the launcher's icon size, scaled like app icons when custom labels are
        // on.
        int size = launcher.deviceProfile.iconSizePx;
        if (prefs.isCustomIconTextColorEnabled()) size = (int) (prefs.getCustomIconSize() * size);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        int color = prefs.getFolderBackgroundColor();
        // -1 marks no chosen colour and gives a translucent white.
        background.setColor(color == -1 ? 0xAAFFFFFF : color);
        icon.previewView.setBackground(background);
        icon.previewView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL));
        TextView label = (TextView) inflate(getContext(), R.layout.app_icon, null);
        label.setText(folder.title);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits below the preview, offset by the preview's full size.
        lp.topMargin = size;
        icon.addView(label, lp);
        // Uses the label's current text size as the base, whereas app icons pass their
        // baseTextSize.
        styleLabel(label, label.getTextSize());
        // With labels off the text is made transparent rather than hidden, so it still takes its
        // space under the preview.
        if (!prefs.isDrawerLabelEnabled()) label.setTextColor(Color.TRANSPARENT);
        icon.setOnClickListener(v -> openFolder(folder));
        return icon;
    }

    /** The drawer label colour, size and lines, as the drawer label screen previews them. */
    public void styleLabel(TextView label, float baseTextSize) {
        LauncherPreferences prefs = App.getDataManager();
        // With the custom switch off only the default colour is set; size and line settings stay
        // as the view has them.
        if (!prefs.isCustomIconTextColorEnabled()) {
            label.setTextColor(getDefaultTextColor());
            return;
        }
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * prefs.getCustomIconTextScale());
        int color = prefs.getCustomIconTextColor();
        // -1 is the no-custom-colour value and gives the theme colour.
        label.setTextColor(color == -1 ? getDefaultTextColor() : color);
        boolean multipleLines = prefs.prefs.getBoolean("pref_enable_icon_multiple_lines", false);
        label.setSingleLine(!multipleLines);
        label.setMaxLines(multipleLines ? 2 : 1);
    }

    public int getDefaultTextColor() {
        // Reads the theme attribute through launcher, so attach must have run.
        return ResourceUtils.getAttrColor(launcher, R.attr.workspaceTextColor);
    }
}
