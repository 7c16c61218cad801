package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import projekt.launcher.App;
import projekt.launcher.utils.CustomAppFilter;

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
        return App.getDataManager().getDockBackgroundColor();
    }

    // services: the -1 screen overlay and finding an item's view
    /** The -1 screen while its feed is attached, else null. */
    public Launcher.LauncherOverlay launcherOverlay;
    public boolean scrollEventsStarted;
    public float overlayProgress;

    /** The -1 screen covers progress (0..1) of the width: the pages move aside by as much. */
    public void onOverlayScrollChanged(float progress) {
        overlayProgress = progress;
        setTranslationX(progress * getWidth() * (getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -1 : 1));
        setAlpha(1f - progress);
    }

    /** The first view on the pages whose item the visitor accepts, else null. */
    public View getFirstMatch(ItemVisitor visitor) {
        return firstMatch(this, visitor);
    }

    private static View firstMatch(android.view.ViewGroup group, ItemVisitor visitor) {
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

    // home: one icon per launchable app the hidden-app filter lets through, below the search bar
    public void bindApps(Launcher launcher) {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(launcher.deviceProfile.inv.numColumns);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (112 * getResources().getDisplayMetrics().density);
        addView(grid, lp);
        AppFilter filter = new CustomAppFilter(getContext());
        for (LauncherActivityInfo info : Utilities.getLauncherActivities(getContext())) {
            if (!filter.shouldShowApp(info.getComponentName())) continue;
            BubbleTextView icon = createAppIcon(launcher, new AppInfoItem(getContext(), info, info.getUser()));
            grid.addView(icon, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(launcher.deviceProfile.cellWidth, LayoutParams.WRAP_CONTENT)));
        }
    }

    /** An app's icon view as the home screen, dock and drawer show it: custom title, icon, tap and long-press. */
    public static BubbleTextView createAppIcon(Launcher launcher, AppInfoItem item) {
        CustomInfoStore.CustomInfo custom = launcher.appGlobals.modelWriter.get(item.componentName);
        if (custom != null && custom.title != null) item.title = custom.title;
        item.iconBitmap = IconCache.toBitmap(launcher.appGlobals.getIconCache().getIconForItem(item, false));
        BubbleTextView icon = (BubbleTextView) View.inflate(launcher, R.layout.app_icon, null);
        icon.applyFromAppInfo(item);
        icon.setOnClickListener(launcher::startAppFromIcon);
        icon.setOnLongClickListener(launcher::showEditSheet);
        if (launcher.getLabelFont() != null) icon.setTypeface(launcher.getLabelFont());
        return icon;
    }
}
