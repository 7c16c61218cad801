/*
 * Picks the drawable for launcher items by putting icon-pack overrides and stored bitmaps ahead of
 * the icon the base provider produces. getItemDrawable handles any ItemInfo. A shortcut may name
 * its own pack and icon, an app-type shortcut may get a masked bitmap built through
 * IconCacheHelper, and other shortcut types show their stored bitmap. getIcon does the same
 * resolution for each activity, starting from its IconPackManager entry. Both fall back to
 * getCustomIconDrawable, which returns a drawable only when a non-default pack maps the item's
 * component. The icon cache and the pack manager are fetched from AppGlobals on each call rather
 * than kept in fields.
 */
package projekt.launcher.providers;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.BaseIconProvider;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.FavoritesDb;
import com.android.launcher3.IconCache;
import com.android.launcher3.IconCacheHelper;
import com.android.launcher3.IconPackManager;
import com.android.launcher3.ItemDrawableFactory;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.WallpaperColorsCompat;
import com.android.launcher3.compat.LauncherAppsCompat;

import java.util.Objects;

public class CustomIconProvider extends BaseIconProvider {
    public final Context context;

    public CustomIconProvider(Context context) {
        super(context);

        this.context = context;
        new WallpaperColorsCompat(context);
    }

    // Resolve the icon of an item, honouring icon pack overrides stored on shortcuts
    public Drawable getItemDrawable(ItemInfo info, int iconDpi, boolean useWrapper) {
        LauncherAppsCompat launcher = LauncherAppsCompat.getInstance(context);
        LauncherActivityInfo app = launcher.resolveActivity(info.getIntent(), info.user);

        IconCache iCache = AppGlobals.getInstance(context).getIconCache();

        ComponentName componentFromItemInfo = info.getTargetComponent();

        // Non-shortcut items skip all override handling: a pack drawable mapped to the component
        // wins, else getIcon resolves the icon from the activity.
        if (!(info instanceof ShortcutInfo)) {
            Drawable customIconDrawable = getCustomIconDrawable(info, iCache, componentFromItemInfo);
            return customIconDrawable == null ? getIcon(app, iconDpi, useWrapper) : customIconDrawable;
        }

        // Check if the shortcut has an icon pack override.
        ShortcutInfo shortcutInfo = (ShortcutInfo) info;

        // An override exists only when both fields are non-null; empty strings still count, and if
        // both are empty the shortcut's own bitmap is shown.
        boolean hasPackOverride = shortcutInfo.iconName != null && shortcutInfo.iconPackPackageName != null;
        if (hasPackOverride) {
            if (TextUtils.isEmpty(shortcutInfo.iconName) && TextUtils.isEmpty(shortcutInfo.iconPackPackageName))
                return new BitmapDrawable(context.getResources(), shortcutInfo.iconBitmap);

            // The pack name Default treats iconName as a package name and shows that app's icon;
            // if the package is not found, the exception is swallowed and the pack lookup below
            // runs with Default as the pack name.
            if ("Default".equals(shortcutInfo.iconPackPackageName)) {
                try {
                    return context.getPackageManager().getApplicationIcon(shortcutInfo.iconName);
                } catch (
                        PackageManager.NameNotFoundException ignored) {
                }
            }

            String iconFromEntry = shortcutInfo.iconName;
            for (String possibleDrawable : iCache.getIconPackIcons(shortcutInfo.iconPackPackageName)) {
                if (possibleDrawable != null) {
                    if (possibleDrawable.equals(iconFromEntry)) {
                        iconFromEntry = possibleDrawable;
                    }
                }
            }
            // A null result from the pack leaves the override unused and falls through to the
            // item-type handling below.
            Drawable dr = iCache.getIcon(shortcutInfo.iconPackPackageName, iconFromEntry);
            if (dr != null)
                return dr;
        }

        // Application items: apply the icon mask when requested.
        IconCacheHelper helper = IconCacheHelper.obtain(context);
        // The helper obtained above is recycled exactly once on each path out of this method.
        if (shortcutInfo.itemType == 0) {
            Drawable icon = super.getIcon(app, iconDpi, useWrapper);
            // With the default pack, the base provider's icon (not this class's getIcon) is
            // masked; for example, a desktop item passes true as the second argument to
            // createIconBitmap and an item in any other container passes false.
            if (icon != null && shortcutInfo.showMaskIcon && iCache.isDefaultIconPack()) {
                Bitmap maskedBitmap = helper.createIconBitmap(helper.prepareIcon(icon), info.container == FavoritesDb.CONTAINER_DESKTOP, shortcutInfo.showMaskIcon);
                helper.recycle();
                return new FastBitmapDrawable(maskedBitmap, 0);
            }
            boolean isOnDesktop = info.container == FavoritesDb.CONTAINER_DESKTOP;
            // Otherwise the pack-aware getIcon supplies the icon, and it is masked whenever
            // showMaskIcon is set, whatever the pack.
            Drawable itemIcon = getIcon(app, iconDpi, useWrapper);
            if (shortcutInfo.showMaskIcon) {
                Bitmap maskedBitmap = helper.createIconBitmap(helper.prepareIcon(itemIcon), isOnDesktop, shortcutInfo.showMaskIcon);
                helper.recycle();
                return new FastBitmapDrawable(maskedBitmap, 0);
            }
            helper.recycle();
            // An unmasked app icon can still be replaced by a drawable that the current pack maps
            // to the target component.
            Drawable customIconDrawable = getCustomIconDrawable(info, iCache, componentFromItemInfo);
            return customIconDrawable == null ? itemIcon : customIconDrawable;
        }
        helper.recycle();
        // Other items use the bitmap stored on the shortcut
        Bitmap iconBitmap = shortcutInfo.iconBitmap;
        Objects.requireNonNull(ItemDrawableFactory.get(context));
        FastBitmapDrawable icon = new FastBitmapDrawable(iconBitmap, 0);
        // The disabled flag is carried onto the drawable so the item is drawn as disabled.
        icon.setIsDisabled(info.isDisabled());
        return icon;
    }

    // Return the custom icon if it exists
    @Override
    public Drawable getIcon(LauncherActivityInfo app, int iconDpi, boolean useWrapper) {
        IconCache iCache = AppGlobals.getInstance(context).getIconCache();
        IconPackManager iconPackManager = AppGlobals.getInstance(context).iconPackManager;

        // No entry, or an entry without a custom icon: the selected pack's icon for the component,
        // else the base icon.
        IconPackManager.Entry entry = iconPackManager.getEntry(app);
        if (entry == null || !entry.hasCustomIcon) {
            Drawable customIconDrawable = iCache.getIconForComponent(app.getComponentName());
            Drawable icon = super.getIcon(app, iconDpi, useWrapper);
            return customIconDrawable == null ? icon : customIconDrawable;
        }

        String iconPackPackage = entry.iconPackPackageName;
        String iconName = entry.iconName;

        // If both fields are empty, the entry stores its icon as a bitmap rather than by name.
        if (TextUtils.isEmpty(iconName) && TextUtils.isEmpty(iconPackPackage))
            return new BitmapDrawable(context.getResources(), entry.iconBitmap);

        // As in getItemDrawable, Default means iconName is a package whose app icon is used; if
        // that package is not found, the code moves on.
        if ("Default".equals(iconPackPackage)) {
            try {
                return context.getPackageManager().getApplicationIcon(iconName);
            } catch (
                    PackageManager.NameNotFoundException ignored) {
            }
        }

        // The pack lookup needs both names; if either is null, a bitmap is the last resort.
        if (iconName != null && iconPackPackage != null) {
            for (String possibleDrawable : iCache.getIconPackIcons(iconPackPackage)) {
                if (possibleDrawable != null) {
                    if (possibleDrawable.equals(iconName)) {
                        iconName = possibleDrawable;
                    }
                }
            }

            Drawable dr = iCache.getIcon(iconPackPackage, iconName);
            if (dr != null)
                return dr;
        }

        // Check the entry bitmap if everything else fails.
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), entry.iconBitmap == null ? iconPackManager.getDefaultEntry(app.getUser()).iconBitmap : entry.iconBitmap);
        // bd wraps the entry's bitmap or, when that is null, the bitmap of the default entry for
        // the app's user.
        return bd;
    }

    public final Drawable getCustomIconDrawable(ItemInfo info, IconCache iCache, ComponentName componentFromItemInfo) {
        // Returns null unless dynamic icons are supported, the item carries an icon and a
        // non-default pack is selected.
        if (!Utilities.DYNAMIC_ICONS_SUPPORTED || !(info instanceof ItemInfoWithIcon) || iCache.isDefaultIconPack()) {
            return null;
        }

        // The component's string form is the key into componentToDrawable, and the drawable name
        // found there must also be in drawableEntries; for example, a component mapped to a name
        // the pack lacks gets null. componentFromItemInfo must be non-null once the checks above
        // pass, since toString is called on it.
        String appKey = componentFromItemInfo.toString();
        if (iCache.drawableEntries.containsKey(iCache.componentToDrawable.get(appKey))) {
            ItemInfoWithIcon ii = (ItemInfoWithIcon) info;
            ItemDrawableFactory cacheIcon = ItemDrawableFactory.get(context);
            // newIcon receives only the item; the mapped name serves here just as a presence
            // check.
            return cacheIcon.newIcon(ii);
        }
        return null;
    }
}
