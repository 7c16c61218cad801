/*
 * Lays out the home screen: bindApps loads the stored items, builds one CellLayout per desktop
 * page plus the dock rows and a page indicator, then shows page 0. Only one page is visible at a
 * time; setCurrentPage clamps and switches it, driven by trackSwipe from both touch callbacks. The
 * -1 overlay slides and fades the whole view through onOverlayScrollChanged, and
 * AllAppsContainerView reads overlayProgress to restore that fade. getFirstMatch searches the
 * pages, then the dock, depth first. setDockHeight must follow bindApps, because it uses the
 * indicator and page LayoutParams that bindApps creates.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.launcher3.pageindicators.PageIndicatorDots;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;

/**
 * The home screen's pages of items.
 */
public class Workspace extends FrameLayout {

    /** Visits an item and its view; true stops the visit. */
    public interface ItemVisitor {
        boolean visit(ItemInfo info, View view);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // core: the page shown, and the dock background colour the scrim draws
    public int currentPage;

    /** The dock background colour as set; -1 (white) while no custom colour is on. */
    public int getBackgroundColor() {
        // Reads the stored value on each call; nothing is cached here.
        return App.getDataManager().getDockBackgroundColor();
    }

    // services: the -1 screen overlay and finding an item's view
    /** The -1 screen while its feed is attached, else null. */
    public Launcher.LauncherOverlay launcherOverlay;
    public boolean scrollEventsStarted;
    /**
     * The last progress given to onOverlayScrollChanged, 0 while the feed is closed;
     * AllAppsContainerView uses it to put back the same fade when the drawer closes.
     */
    public float overlayProgress;

    /** The -1 screen covers progress (0..1) of the width: the pages move aside by as much. */
    public void onOverlayScrollChanged(float progress) {
        overlayProgress = progress;
        // The sign follows the layout direction, so the pages move away from the feed's side:
        // progress 0.5 on a 1080 px wide view gives 540 px, or -540 in RTL, and alpha 0.5.
        setTranslationX(progress * getWidth() * (getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -1 : 1));
        setAlpha(1f - progress);
    }

    /** The first view on the pages, else in the dock, whose item the visitor accepts, else null. */
    public View getFirstMatch(ItemVisitor visitor) {
        View match = firstMatch(this, visitor);
        Launcher launcher = Launcher.getLauncher(getContext());
        // The dock is searched only when the pages hold no match and both the launcher and its
        // hotseat exist; otherwise the pages' result, possibly null, is returned.
        return match != null || launcher == null || launcher.hotseat == null ? match : firstMatch(launcher.hotseat, visitor);
    }

    private static View firstMatch(android.view.ViewGroup group, ItemVisitor visitor) {
        // Depth first in child order: a child whose tag is an ItemInfo is offered to the visitor
        // before its own children are searched, so an accepting parent wins over anything inside
        // it. Children without an ItemInfo tag are still searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof ItemInfo && visitor.visit((ItemInfo) child.getTag(), child)) {
                return child;
            }
            if (child instanceof android.view.ViewGroup) {
                View match = firstMatch((android.view.ViewGroup) child, visitor);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    // home: the layout kept in launcher.db: desktop items on pages (the first children) of the Grid
    // page's rows and columns below the search bar, one page shown at a time; the dock's items;
    // the page indicator above the dock as the Pages screen sets it
    public final List<CellLayout> pages = new ArrayList<>();
    public PageIndicatorDots pageIndicator;

    /**
     * Builds on an empty workspace, since nothing is removed first. Desktop items decide the page
     * count, each page's margins leave room for the search bar above and for the dock and
     * indicator below, and the dock icons go into one or two weighted rows.
     */
    public void bindApps(Launcher launcher) {
        LauncherPreferences prefs = App.getDataManager();
        List<ItemInfo> items = launcher.appGlobals.model.loadWorkspace(launcher);
        // There is at least one page even with no desktop items; otherwise the count is the
        // highest desktop screenId plus one, so items on screens 0 and 2 give three pages, the
        // middle one empty.
        int pageCount = 1;
        for (ItemInfo item : items) {
            if (item.container == FavoritesDb.CONTAINER_DESKTOP) pageCount = Math.max(pageCount, item.screenId + 1);
        }
        // A 16 dp indicator strip, e.g. 48 px at density 3; the pages end above both the dock and
        // this strip.
        int indicatorHeight = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            CellLayout page = new CellLayout(getContext(), prefs.getWorkspaceColumns(), prefs.getWorkspaceRows());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.topMargin = (int) (112 * getResources().getDisplayMetrics().density);
            lp.bottomMargin = launcher.deviceProfile.hotseatHeight + indicatorHeight;
            // Inserting at index i keeps the pages as the first children, ahead of the indicator
            // added later.
            addView(page, i, lp);
            pages.add(page);
        }
        List<ItemInfo> dock = new ArrayList<>();
        // Dock items are gathered to be ordered; every other item goes on the page its screenId
        // names, and the page count above was sized to hold every desktop screenId.
        for (ItemInfo item : items) {
            if (item.container == FavoritesDb.CONTAINER_HOTSEAT) dock.add(item);
            else pages.get(item.screenId).addView(createAppIcon(launcher, (AppInfoItem) item));
        }
        // For dock items screenId serves as the slot order, so the dock fills in that order.
        dock.sort((a, b) -> Integer.compare(a.screenId, b.screenId));
        List<View> dockIcons = new ArrayList<>();
        for (ItemInfo item : dock) dockIcons.add(createAppIcon(launcher, (AppInfoItem) item));
        int cells = launcher.deviceProfile.inv.numHotseatIcons;
        // Dock page: the app drawer icon in the middle of the first row; two rows of the dock's cells
        if (App.getPreferences().getBoolean("pages_show_app_drawer_icon", false)) {
            // The index is clamped to the list size: with 5 cells and 3 dock apps it goes at index
            // 2, the end; with 5 cells and 5 apps it is also 2, the middle.
            dockIcons.add(Math.min(cells / 2, dockIcons.size()), createDrawerIcon(launcher));
        }
        boolean twoRows = prefs.isTwoRowDock();
        LinearLayout dockLayout = (LinearLayout) launcher.hotseat.getLayout();
        dockLayout.setOrientation(twoRows ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // A row holds at least the grid's cell count, so icons keep one cell's width. For example,
        // 5 cells and 7 icons in two rows give max(5, 4) = 5, so rows of 5 and 2; a single row of
        // 7 icons gives 7 per row, narrowing each icon.
        int perRow = Math.max(cells, twoRows ? (dockIcons.size() + 1) / 2 : dockIcons.size());
        // Vertically, the sum of 2 makes each row (weight 1) half the dock's height; horizontally,
        // each icon's weight of 1 takes one share of perRow, and the centred gravity gathers any
        // unused share evenly on both sides.
        dockLayout.setWeightSum(twoRows ? 2 : perRow);
        dockLayout.setGravity(Gravity.CENTER);
        // Single-row docks add icons straight into dockLayout; two-row docks switch row to a new
        // child LinearLayout at every multiple of perRow.
        LinearLayout row = dockLayout;
        for (int i = 0; i < dockIcons.size(); i++) {
            if (twoRows && i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(perRow);
                row.setGravity(Gravity.CENTER);
                dockLayout.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            row.addView(dockIcons.get(i), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Dock page: the drawer indicator, a bar atop the dock in the dock indicator colour, cornered as its style
        if (App.getPreferences().getBoolean("pages_show_drawer_indicator", true)) {
            float density = getResources().getDisplayMetrics().density;
            String style = App.getPreferences().getString("pages_style_indicator", "default");
            android.graphics.drawable.GradientDrawable bar = new android.graphics.drawable.GradientDrawable();
            bar.setColor(prefs.getDockIndicatorColor());
            // The corner radius comes from the indicator style, with 2 dp (half the bar's 4 dp
            // height) as the base.
            bar.setCornerRadius(PageIndicatorDots.corner(style, 2 * density));
            drawerIndicator = new View(getContext());
            drawerIndicator.setBackground(bar);
            launcher.hotseat.addView(drawerIndicator, new LayoutParams((int) (24 * density), (int) (4 * density),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        pageIndicator = new PageIndicatorDots(getContext(), null);
        // One dot per page, using the same pageCount the pages were built from.
        pageIndicator.setMarkersCount(pageCount);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.BOTTOM);
        lp.bottomMargin = launcher.deviceProfile.hotseatHeight;
        addView(pageIndicator, lp);
        // Shows page 0 and marks it on the indicator, now that both exist.
        setCurrentPage(0);
    }

    /** An app's icon view as the home screen, dock and drawer show it: custom title, icon, tap and long-press. */
    public static BubbleTextView createAppIcon(Launcher launcher, AppInfoItem item) {
        // A stored custom title replaces the item's own title before the view reads it; the item
        // object itself is changed.
        CustomInfoStore.CustomInfo custom = launcher.appGlobals.modelWriter.get(item.componentName);
        if (custom != null && custom.title != null) item.title = custom.title;
        // The icon is stored on the item as a bitmap before applyFromAppInfo reads the item.
        item.iconBitmap = IconCache.toBitmap(launcher.appGlobals.getIconCache().getIconForItem(item, false));
        BubbleTextView icon = (BubbleTextView) View.inflate(launcher, R.layout.app_icon, null);
        icon.applyFromAppInfo(item);
        icon.setOnClickListener(launcher::startAppFromIcon);
        icon.setOnLongClickListener(launcher::showIconMenu);
        if (launcher.getLabelFont() != null) icon.setTypeface(launcher.getLabelFont());
        return icon;
    }

    /** The Dock page's app drawer icon: a dock item whose tap opens the drawer. */
    public static BubbleTextView createDrawerIcon(Launcher launcher) {
        BubbleTextView icon = (BubbleTextView) View.inflate(launcher, R.layout.app_icon, null);
        // A bare ItemInfo marked as a hotseat item with no component, so the icon carries no app;
        // its tap runs the all_apps action instead.
        ItemInfo item = new ItemInfo();
        item.container = FavoritesDb.CONTAINER_HOTSEAT;
        icon.setTag(item);
        icon.setText(R.string.gesture_action_all_apps);
        icon.icon = launcher.getDrawable(R.drawable.all_apps);
        icon.setIconSize(icon.iconSize);
        icon.setOnClickListener(v -> launcher.onLauncherAction("all_apps", null));
        return icon;
    }

    /** The drawer indicator atop the dock while the Dock page shows it, else null. */
    public View drawerIndicator;

    /**
     * A home icon's (dock: a dock icon's) size and label as its label screen's preview shows them
     * (IconStyleFragment): all at their defaults while its custom switch is off, where the dock
     * hides its labels.
     */
    public static void styleIcon(BubbleTextView icon, boolean dock) {
        LauncherPreferences prefs = App.getDataManager();
        boolean custom = dock ? prefs.isCustomDockIconTextEnabled() : prefs.isCustomWorkspaceIconTextColorEnabled();
        // Dock labels need both the custom switch and the dock label switch; home labels follow
        // their own switch whatever the custom switch says.
        boolean label = dock ? custom && prefs.isDockIconTextEnabled() : prefs.isWorkspaceIconTextEnabled();
        icon.setIconSize((int) ((dock ? prefs.getDockIconSize() : prefs.getWorkspaceIconSize()) * icon.baseIconSize));
        icon.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, icon.baseTextSize
                * (dock ? prefs.getDockIconTextScale() : prefs.getCustomWorkspaceIconTextScale()));
        int color = dock ? prefs.getDockIconTextColor() : prefs.getCustomWorkspaceIconTextColor();
        // -1 stands for no custom colour, so -1 and a disabled custom switch both fall back to the
        // theme's workspaceTextColor.
        icon.setTextColor(custom && color != -1 ? color : ResourceUtils.getAttrColor(icon.getContext(), R.attr.workspaceTextColor));
        // Two lines are allowed only on the home screen with custom on; the dock stays
        // single-line.
        boolean lines = !dock && custom && prefs.prefs.getBoolean("pref_enable_icon_multiple_lines_workspace", false);
        icon.setSingleLine(!lines);
        icon.setMaxLines(lines ? 2 : 1);
        boolean shadow = custom && label && prefs.prefs.getBoolean(dock ? "pref_enable_icon_text_shadow_dock" : "pref_enable_icon_text_shadow", false);
        float density = icon.getResources().getDisplayMetrics().density;
        // A translucent black shadow with a 2 dp radius and a 1 dp downward offset; a radius of 0
        // turns it off.
        icon.setShadowLayer(shadow ? 2 * density : 0, 0, shadow ? density : 0, 0x99000000);
        icon.setTextVisibility(label, false);
    }

    // home: shows one page; a sideways swipe goes to the next or the previous page (none left of
    // the first: there a rightward swipe is the -1 feed's)
    public void setCurrentPage(int page) {
        // The page is clamped into range: 5 with three pages gives 2, and -1 gives 0; with no
        // pages the result is also 0.
        currentPage = Math.max(0, Math.min(page, pages.size() - 1));
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == currentPage ? VISIBLE : GONE);
        }
        // The indicator is null until bindApps creates it, and bindApps calls this method only
        // afterwards.
        if (pageIndicator != null) pageIndicator.setActiveMarker(currentPage);
    }

    /**
     * Where the current touch went down and whether it has turned into a page swipe; every
     * ACTION_DOWN resets them.
     */
    private float downX;
    private float downY;
    private boolean swiping;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once trackSwipe reports a swipe, the workspace takes the rest of the gesture from the
        // icons under the finger.
        return trackSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        // Takes the touch that starts on an empty cell, to see it move.
        return true;
    }

    /** True once the touch moves sideways past the slop toward a page there is; lifting goes there. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A leftward drag aims at the next page and a rightward one at the previous page;
                // there is no target left of page 0, so a rightward swipe on the first page is
                // left to the feed.
                int target = dx < 0 ? currentPage + 1 : currentPage - 1;
                // The swipe starts only past the system touch slop, more sideways than vertical,
                // and toward an existing page; once set, swiping stays true until the finger lifts
                // or the gesture is cancelled.
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(ev.getY() - downY) && target >= 0 && target < pages.size()) {
                    swiping = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The direction comes from where the finger lifts relative to where it went down,
                // and setCurrentPage clamps the result to a real page.
                if (swiping) setCurrentPage(ev.getX() < downX ? currentPage + 1 : currentPage - 1);
                swiping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
        }
        return swiping;
    }

    /** Keeps the pages and the page indicator above the dock at its set height (Dock screen). */
    public void setDockHeight(int height) {
        // Requires bindApps to have run, so that pageIndicator exists and every page has the
        // workspace's LayoutParams. For example, a height of 300 px with a 48 px indicator gives
        // the pages a 348 px bottom margin.
        for (CellLayout page : pages) {
            ((LayoutParams) page.getLayoutParams()).bottomMargin = height + pageIndicator.getLayoutParams().height;
        }
        ((LayoutParams) pageIndicator.getLayoutParams()).bottomMargin = height;
        requestLayout();
    }
}
