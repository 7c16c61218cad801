/*
 * Builds a launcher item's icon as separate layers for an IconView and posts the final view update
 * to the main looper. run picks a source drawable by item type: masked folders and type-0 items go
 * through activity resolution and the icon cache; type-6 items use a config activity or a shortcut
 * query; folders use a stored bitmap or a badge drawable. It records the object the icon came from
 * in a one-slot array and stops unless the result is adaptive or a ShadowIconDrawable. It then
 * sizes bounds from the host view, builds the top drawable and puts the background and foreground
 * layers on the view.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.ShortcutConfigActivityInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Task to async load icon for IconView
 */
public class IconLoadRunnable implements Runnable {

    public final IconView view;
    public final ItemInfo itemInfo;

    public IconLoadRunnable(IconView view, ItemInfo itemInfo) {
        this.view = view;
        this.itemInfo = itemInfo;
    }

    /**
     * Applies the icon mask path to the view and refreshes it.
     *
     * @param path     icon mask path
     * @param itemInfo item whose disabled state selects the color filter
     */

    public void applyIconPath(Path path, ItemInfo itemInfo) {
        view.path = path;
        // Always marks the view as not badged, unlike the variant below.
        view.notBadged = true;
        if (itemInfo.isDisabled()) {
            // A throwaway FastBitmapDrawable with no bitmap is used only to get its disabled-state
            // color filter, which the view keeps.
            FastBitmapDrawable iconDrawable = new FastBitmapDrawable(null, 0);
            iconDrawable.setDisabled(true);
            view.colorFilter = (ColorMatrixColorFilter) iconDrawable.getColorFilter();
        }
        // Refresh comes last so that the path and filter set above are in place when the view
        // redraws.
        view.refreshIcon();
    }

    public void applyIconPathWithDrawable(Path path, Drawable drawable, ItemInfo itemInfo) {
        view.path = path;
        // The only difference from applyIconPath is that a BadgeDrawable source leaves the view
        // marked as badged.
        view.notBadged = !(drawable instanceof BadgeDrawable);
        if (itemInfo.isDisabled()) {
            FastBitmapDrawable iconDrawable = new FastBitmapDrawable(null, 0);
            iconDrawable.setDisabled(true);
            view.colorFilter = (ColorMatrixColorFilter) iconDrawable.getColorFilter();
        }
        view.refreshIcon();
    }

    @Override
    public void run() {
        AppGlobals appGlobals = AppGlobals.getInstance(view.context);
        // One slot holds the object the icon came from: the resolved activity, config activity
        // info, first shortcut or badge drawable. It is read later as iconSource to build the top
        // drawable.
        Object[] objects = new Object[1];
        IconView iconView = view;

        ItemInfo itemInfo = this.itemInfo;
        Drawable shortcutIcon;
        boolean isFolderInfo = itemInfo instanceof FolderInfo;
        // A folder counts as masked only when it is a FolderInfo with isMask set; it then resolves
        // the icon of its mask item instead of its own.
        boolean mask = isFolderInfo && ((FolderInfo) itemInfo).isMask;
        if (itemInfo.itemType == 0 || mask) {
            ItemInfo info = mask
                    ? ((FolderInfo) this.itemInfo).maskInfo.getIconInfo()
                    : this.itemInfo;
            LauncherActivityInfo appInfo = LauncherAppsCompat.getInstance(iconView.context).resolveActivity(
                    info.getIntent(), info.user);
            // Stored even when resolution fails, in which case the slot holds null.
            objects[0] = appInfo;

            // The icon cache is consulted only when the activity resolves; otherwise the null icon
            // ends run at the type check below.
            if (appInfo != null) {
                shortcutIcon = appGlobals.getIconCache().getIconForItem(info, false);
            } else {
                shortcutIcon = null;
            }
        } else {
            Bitmap folderIcon;
            if (isFolderInfo) {
                folderIcon = ((FolderInfo) this.itemInfo).folderIcon;
            } else {
                folderIcon = null;
            }

            // A stored folder bitmap takes precedence over every type-specific lookup.
            if (folderIcon != null) {
                Resources resources = iconView.getResources();
                shortcutIcon = new BitmapDrawable(resources, folderIcon);
            } else {
                int iconType = itemInfo.itemType;
                if (iconType == 6) {
                    // A ShortcutItemInfo supplies its config activity's full-resolution icon.
                    // Other type-6 items are looked up as a shortcut by package and id.
                    if (itemInfo instanceof ShortcutItemInfo) {
                        ShortcutItemInfo shortcutItemInfo = (ShortcutItemInfo) itemInfo;
                        ShortcutConfigActivityInfo configActivityInfo = shortcutItemInfo.activityInfo;
                        objects[0] = configActivityInfo;
                        shortcutIcon = configActivityInfo.getFullResIcon(appGlobals.getIconCache());
                    } else {
                        ComponentIntentInfo componentIntentInfo = ComponentIntentInfo.of(
                                this.itemInfo.getIntent(), this.itemInfo.user);
                        Context context = iconView.context;
                        ShortcutQueryHelper shortcutQueryHelper = ShortcutQueryHelper.getInstance(context);
                        String pkg = componentIntentInfo.componentName.getPackageName();
                        String finalShortcutId = componentIntentInfo.getShortcutId();
                        UserHandle finalUser = componentIntentInfo.user;
                        // The query asks for exactly one id; an empty result leaves the icon null
                        // and run returns without touching the view.
                        List<ShortcutInfoCompat> shortcuts = shortcutQueryHelper.queryShortcuts(
                                pkg, Arrays.asList(finalShortcutId), finalUser);
                        if (shortcuts.isEmpty()) {
                            shortcutIcon = null;
                        } else {
                            objects[0] = shortcuts.get(0);
                            IconCache iconCache = appGlobals.getIconCache();
                            // The cached icon is tried first, and the shortcut service is only
                            // asked to load the icon at the grid's icon density when the cache
                            // returns null.
                            shortcutIcon = iconCache.getIconForItem(this.itemInfo, false);
                            if (shortcutIcon == null) {
                                shortcutIcon = shortcutQueryHelper.loadIcon(
                                        shortcuts.get(0), appGlobals.getGridInfo(view.context).iconDpi);
                            }
                        }
                    }
                } else {
                    // Types other than 6 and 2 that have no folder bitmap get no icon, so run
                    // returns.
                    if (iconType != 2) {
                        shortcutIcon = null;
                    } else {
                        // The badge drawable is sized to the host view, and it is stored as
                        // iconSource only when creation succeeds.
                        shortcutIcon = BadgeDrawable.create(iconView.context, this.itemInfo.id,
                                new Point(iconView.hostView.getWidth(), iconView.hostView.getHeight()));
                        if (shortcutIcon != null) {
                            objects[0] = shortcutIcon;
                        }
                    }
                }
            }
        }

        boolean isAdaptiveDrawable = shortcutIcon instanceof AdaptiveIconDrawable;
        // Only adaptive icons and ShadowIconDrawable continue; any other result, including null,
        // returns with the view untouched.
        if (!isAdaptiveDrawable && !(shortcutIcon instanceof ShadowIconDrawable)) {
            return;
        }

        Rect boxBounds;
        Path path;
        Handler handler;
        Runnable postRunnable;

        int width = iconView.hostView.getWidth();
        int height = iconView.hostView.getHeight();
        // Half a dimension resource is taken off each side of the host box; for example, a 200x200
        // host and a 40px dimension give iconShift 20 and bounds (20,20,180,180).
        int iconShift = (int) iconView.context.getResources().getDimension(2131165299) / 2;
        boxBounds = new Rect(0, 0, width, height);
        boxBounds.inset(iconShift, iconShift);

        // The copy is taken before scaling, so the top drawable keeps the unscaled inset box.
        Rect foreBound = (new Rect(boxBounds));

        // Pick the drawable shown on top of the icon layers, depending on the item type
        int iconSizePx = appGlobals.getGridInfo(view.context).iconSizePx;
        Object iconSource = objects[0];
        Drawable foreground;
        int itemType = itemInfo.itemType;
        if (itemType == 6) {
            boolean hasStatusFlag = itemInfo instanceof ItemInfoWithIcon
                    && (((ItemInfoWithIcon) itemInfo).runtimeStatusFlags & 0x200) > 0;
            // Precedence groups this as (id == -1 and flag unset) or source not a
            // ShortcutInfoCompat; either case gives a placeholder of icon size.
            if (itemInfo.id == -1L && !hasStatusFlag || !(iconSource instanceof ShortcutInfoCompat)) {
                foreground = new IconView.PlaceholderDrawable(iconSizePx);
            } else {
                ShortcutInfoCompat shortcutInfo = (ShortcutInfoCompat) iconSource;
                IconCacheHelper shortcutIconHelper = IconCacheHelper.getInstance(appGlobals.context);
                Bitmap iconBitmap = shortcutIconHelper.createShortcutIcon(shortcutInfo, appGlobals.getIconCache()).iconBitmap;
                // Each helper obtained with getInstance here is released right after its single
                // use, as in the other helper uses below.
                shortcutIconHelper.release();
                float badgeSize = iconView.context.getResources().getDimension(2131165708);
                float iconSize = iconSizePx;
                // The fraction places the shortcut bitmap in the bottom-right corner at badge
                // size: an icon of 100px and a badge of 40px give 0.6, so the bitmap fills the
                // last 40% of each axis.
                float insetFraction = (iconSize - badgeSize) / iconSize;
                foreground = new InsetDrawable(new FastBitmapDrawable(iconBitmap, 0),
                        insetFraction, insetFraction, 0.0f, 0.0f);
            }
        } else if (itemType == 2) {
            // Items of type 2 are assumed to be FolderInfo; any other class would fail this cast.
            FolderInfo folderInfo = (FolderInfo) itemInfo;
            if (folderInfo.isMask) {
                if (folderInfo.showMaskIcon) {
                    IconCacheHelper maskIconHelper = IconCacheHelper.getInstance(appGlobals.context);
                    // The container check is passed to createMaskIcon as a boolean, together with
                    // showMaskIcon, which is always true in this branch.
                    Bitmap maskBitmap = maskIconHelper.createMaskIcon(folderInfo.maskInfo.getIconInfo().iconBitmap,
                            itemInfo.container == -100, folderInfo.showMaskIcon, true);
                    maskIconHelper.release();
                    foreground = new FastBitmapDrawable(maskBitmap, 0);
                } else {
                    foreground = new IconView.PlaceholderDrawable(iconSizePx);
                }
            } else {
                // For a plain folder, iconSource is the BadgeDrawable stored when it was created,
                // and its inner drawable becomes the top layer.
                foreground = ((BadgeDrawable) iconSource).innerDrawable;
            }
        } else {
            // Other types get a placeholder that the package manager badges for the item's user;
            // when no badge is needed, the placeholder comes back unchanged.
            foreground = iconView.context.getPackageManager()
                    .getUserBadgedIcon(new IconView.PlaceholderDrawable(iconSizePx), itemInfo.user);
        }
        view.iconDrawable = foreground;
        foreground.setBounds(foreBound);
        IconCacheHelper iconCacheHelper = IconCacheHelper.getInstance(view.context);
        // The icon canvas reports a normalization scale for the source drawable, and the layer box
        // is shrunk or grown by it, while the top drawable keeps foreBound.
        float iconScale = iconCacheHelper.getIconCanvas().getScale(
                shortcutIcon, null, null, null);
        Utilities.scaleRect(boxBounds, iconScale);
        iconCacheHelper.release();
        if (isAdaptiveDrawable) {
            AdaptiveIconDrawable adaptiveIcon = (AdaptiveIconDrawable) shortcutIcon;
            Rect adaptiveIconDrawableBounds = new Rect(boxBounds);
            // The drawable itself is bounded at 98% of the scaled box, which also fixes the size
            // of the mask path read next.
            Utilities.scaleRect(adaptiveIconDrawableBounds, 0.98f);
            adaptiveIcon.setBounds(adaptiveIconDrawableBounds);
            path = adaptiveIcon.getIconMask();
            IconView iconView1 = view;
            // Offsets are the extra inset fraction times the host width or height; for example, a
            // fraction of 0.25 and a width of 200 give 50.
            iconView1.backgroundOffset = new IconView.Offset(iconView1, (AdaptiveIconDrawable.getExtraInsetFraction()) * width);
            iconView1 = view;
            iconView1.foregroundOffset = new IconView.Offset(iconView1, (AdaptiveIconDrawable.getExtraInsetFraction()) * height);
            // Negative insets grow the box outward by the fraction of its own size on each side,
            // so a 140-wide box with 0.25 becomes 210 wide. The layers therefore extend beyond the
            // masked area.
            boxBounds.inset((int) ((-boxBounds.width()) * (AdaptiveIconDrawable.getExtraInsetFraction())), (int) ((-boxBounds.height()) * (AdaptiveIconDrawable.getExtraInsetFraction())));
            view.background = adaptiveIcon.getBackground();
            // Missing layers are replaced by transparent ColorDrawables, so setBounds and later
            // drawing never see null.
            if (view.background == null) {
                view.background = new ColorDrawable(0);
            }
            view.background.setBounds(boxBounds);
            view.foreground = adaptiveIcon.getForeground();
            if (view.foreground == null) {
                view.foreground = new ColorDrawable(0);
            }
            view.foreground.setBounds(boxBounds);
            // The layer fields above are written on the current thread; only the path assignment
            // and the refresh are posted to the main looper.
            handler = new Handler(Looper.getMainLooper());
            // An effectively final copy for the lambda, because shortcutIcon is assigned in
            // several branches.
            Drawable drawable = shortcutIcon;
            postRunnable = () -> {
                this.applyIconPathWithDrawable(path, drawable, itemInfo);
            };

        } else {
            // Mirrors the adaptive branch, but the path comes from the drawable's own field and
            // the background is its first layer child. It posts applyIconPath, which always marks
            // the view as not badged.
            ShadowIconDrawable layersShadowIconDrawable = (ShadowIconDrawable) shortcutIcon;
            Rect adaptiveIconDrawableBounds = new Rect(boxBounds);
            Utilities.scaleRect(adaptiveIconDrawableBounds, 0.98f);
            layersShadowIconDrawable.setBounds(adaptiveIconDrawableBounds);
            path = layersShadowIconDrawable.path;
            IconView iconView1 = view;
            iconView1.backgroundOffset = new IconView.Offset(iconView1, (AdaptiveIconDrawable.getExtraInsetFraction()) * width);
            iconView1 = view;
            iconView1.foregroundOffset = new IconView.Offset(iconView1, (AdaptiveIconDrawable.getExtraInsetFraction()) * height);
            boxBounds.inset((int) ((-boxBounds.width()) * (AdaptiveIconDrawable.getExtraInsetFraction())), (int) ((-boxBounds.height()) * (AdaptiveIconDrawable.getExtraInsetFraction())));
            view.background = layersShadowIconDrawable.layerState.children[0].drawable;
            if (view.background == null) {
                view.background = new ColorDrawable(0);
            }
            view.background.setBounds(boxBounds);
            view.foreground = layersShadowIconDrawable.getForegroundDrawable();
            if (view.foreground == null) {
                view.foreground = new ColorDrawable(0);
            }
            view.foreground.setBounds(boxBounds);
            handler = new Handler(Looper.getMainLooper());
            postRunnable = () -> {
                this.applyIconPath(path, itemInfo);
            };
        }
        handler.post(postRunnable);
    }
}
