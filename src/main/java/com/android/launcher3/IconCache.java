/*
 * Keeps three caches in one object: the installed packs found by loadIconPacks, the parsed
 * appfilter of the selected pack, and the icon names of the last pack listed. The appfilter maps
 * are reread whenever loadedPack differs from the stored choice. Icon lookups try a custom icon,
 * then the pack's drawable, then the app's own icon. For a pick, showIconPicker opens
 * ChooseIconActivity and remembers the icon view, then setIcon stores the result, shows it in that
 * view and reloads the launcher's apps. The choice lives in the default shared preferences under
 * "iconpack".
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.android.launcher3.compat.LauncherAppsCompat;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import projekt.launcher.activities.ChooseIconActivity;
import projekt.launcher.utils.clock.ClockIconPacks;

/**
 * Icons of the installed icon packs and the custom icons the user set.
 *
 * An icon pack is an installed app that answers one of the usual icon-pack theme intents. Its
 * resources hold res/xml/appfilter.xml (item component="ComponentInfo{pkg/cls}" drawable="name",
 * dynamic-clock drawable="name" with the layer attributes) and res/xml/drawable.xml (item
 * drawable="name": every icon of the pack); the named drawables are read by getIdentifier.
 */
public class IconCache {
    /**
     * An app counts as an icon pack if one of its activities answers any of these actions, and a
     * pack that matches several is listed once.
     */
    public static final String[] ICON_PACK_ACTIONS = {
            "org.adw.launcher.THEMES", "com.novalauncher.THEME", "com.gau.go.launcherex.theme",
            "com.anddoes.launcher.THEME", "com.teslacoilsw.launcher.THEME"};
    /** Pseudo pack whose "icons" are the app icons of other installed apps. */
    public static final String DEFAULT_PACK = "Default";
    public static final String KEY_ICON_PACK = "iconpack";

    public final Context context;
    public final PackageManager packageManager;
    /** Installed icon packs by package, filled by loadIconPacks. */
    public final Map<String, IconEntry> iconPacks = new HashMap<>();
    /** Icon names of the pack last read by getIconPackIcons. */
    public final List<String> iconNames = new ArrayList<>();
    /** Selected pack: ComponentName.toString() to drawable name. */
    public final Map<String, String> componentToDrawable = new HashMap<>();
    /** Selected pack: drawable name of each dynamic clock to its layers. */
    public final Map<String, ClockIconPacks.ClockEntry> drawableEntries = new HashMap<>();
    public final CustomInfoStore customInfoStore;
    /**
     * The pack whose appfilter the two maps hold; it is compared with the stored choice before
     * each component lookup.
     */
    public String loadedPack;
    /** The icon view of the edit sheet that opened the picker; a pick shows there. */
    public WeakReference<ImageView> pickerTarget;

    public static class IconEntry {
        public final CharSequence label;
        public final Drawable icon;
        public final String packageName;

        public IconEntry(CharSequence label, Drawable icon, String packageName) {
            this.label = label;
            this.icon = icon;
            this.packageName = packageName;
        }
    }

    public IconCache(Context context) {
        // The application context is kept so that the long-lived cache does not hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        packageManager = this.context.getPackageManager();
        customInfoStore = new CustomInfoStore(this.context);
        // Reads the stored pack's appfilter right away; with no pack selected it only clears the
        // maps.
        loadAppFilter(getSelectedPackage());
    }

    public SharedPreferences prefs() {
        // This is the same file as the app's default shared preferences, so the settings screens
        // and this cache read the same key.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public void loadIconPacks() {
        iconPacks.clear();
        for (String action : ICON_PACK_ACTIONS) {
            // The first action that lists a package wins, so the label and icon come from that
            // activity.
            for (ResolveInfo ri : packageManager.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
                String pkg = ri.activityInfo.packageName;
                if (!iconPacks.containsKey(pkg)) {
                    iconPacks.put(pkg, new IconEntry(ri.loadLabel(packageManager), ri.loadIcon(packageManager), pkg));
                }
            }
        }
    }

    public String getSelectedPackage() {
        return prefs().getString(KEY_ICON_PACK, "");
    }

    /** Stores the pack ("" = the apps' own icons) and, unless silent, refreshes the icons. */
    public void setSelectedPackage(String packageName, boolean silent) {
        // commit writes before returning, and getSelectedPackage then rereads the value, so a null
        // argument is stored as the no-pack choice.
        prefs().edit().putString(KEY_ICON_PACK, packageName == null ? "" : packageName).commit();
        loadAppFilter(getSelectedPackage());
        // Even when silent, the maps are already reloaded; only the launcher refresh is skipped.
        if (!silent) notifyIconChanged();
    }

    public boolean isDefaultIconPack() {
        return getSelectedPackage().isEmpty();
    }

    public boolean isCustomIconAllowed() {
        return !isDefaultIconPack();
    }

    public Resources getPackResources(String pack) {
        try {
            // A package that is gone yields null, which every caller treats as an absent pack.
            return packageManager.getResourcesForApplication(pack);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public XmlPullParser getPackXml(Resources res, String pack, String name) {
        // getIdentifier returns 0 when the pack has no such XML, for example a pack without
        // drawable.xml.
        int id = res.getIdentifier(name, "xml", pack);
        return id == 0 ? null : res.getXml(id);
    }

    /** Reads the appfilter of a pack into componentToDrawable and drawableEntries. */
    public void loadAppFilter(String pack) {
        // Both maps are cleared and loadedPack is set before parsing, so a missing or broken pack
        // leaves them empty or partly filled yet marked as loaded, and the pack is not reread
        // until the choice changes.
        componentToDrawable.clear();
        drawableEntries.clear();
        loadedPack = pack;
        Resources res = pack == null || pack.isEmpty() ? null : getPackResources(pack);
        XmlPullParser parser = res == null ? null : getPackXml(res, pack, "appfilter");
        if (parser == null) return;
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                // drawable is read for every tag, but only item and dynamic-clock tags use it; all
                // other tags are skipped.
                String drawable = parser.getAttributeValue(null, "drawable");
                if ("item".equals(parser.getName())) {
                    String component = parser.getAttributeValue(null, "component");
                    // Keys are kept as written and must match ComponentName.toString, the
                    // ComponentInfo{pkg/cls} form, for getIconForComponent to find them; a later
                    // duplicate replaces an earlier one.
                    if (component != null && drawable != null) componentToDrawable.put(component, drawable);
                } else if ("dynamic-clock".equals(parser.getName()) && drawable != null) {
                    drawableEntries.put(drawable, new ClockIconPacks.ClockEntry(
                            intAttr(parser, "hourLayerIndex"), intAttr(parser, "minuteLayerIndex"),
                            intAttr(parser, "secondLayerIndex"), intAttr(parser, "defaultHour"),
                            intAttr(parser, "defaultMinute"), intAttr(parser, "defaultSecond")));
                }
            }
        } catch (Exception e) {
            // Parse failures are logged, and whatever was read before the error is kept.
            android.util.Log.e("IconCache", "Bad appfilter in " + pack, e);
        }
    }

    public static int intAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        try {
            // -1 marks an attribute that is absent or not numeric, for example hourLayerIndex="x"
            // or a missing defaultSecond.
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Every icon name of a pack: its drawable.xml, else the drawables its appfilter names. */
    public List<String> getIconPackIcons(String pack) {
        // A LinkedHashSet keeps the file's order while dropping repeated names, since several
        // appfilter components may share one icon.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        Resources res = getPackResources(pack);
        if (res != null) {
            XmlPullParser parser = getPackXml(res, pack, "drawable");
            String attr = "drawable";
            // The fallback reads the same drawable attribute of appfilter's item tags, so
            // dynamic-clock drawables are not listed.
            if (parser == null) parser = getPackXml(res, pack, "appfilter");
            try {
                // A null parser starts at END_DOCUMENT, so the loop runs zero times.
                for (int type = parser == null ? XmlPullParser.END_DOCUMENT : parser.getEventType();
                     type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, attr);
                        if (name != null) names.add(name);
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("IconCache", "Bad icon list in " + pack, e);
            }
        }
        // iconNames is replaced by this pack's list, while callers get a separate list, so
        // changing theirs leaves iconNames alone.
        iconNames.clear();
        iconNames.addAll(names);
        return new ArrayList<>(names);
    }

    /** A drawable of a pack by name; a null pack means the selected one. Null when absent. */
    public Drawable getIcon(String pack, String name) {
        // A null pack resolves to the stored choice, and with no pack selected the result is null
        // rather than the app icon.
        if (pack == null) pack = getSelectedPackage();
        if (name == null || pack.isEmpty()) return null;
        Resources res = getPackResources(pack);
        if (res == null) return null;
        int id = res.getIdentifier(name, "drawable", pack);
        // The drawable is loaded with no theme, since null is passed as the theme.
        return id == 0 ? null : res.getDrawable(id, null);
    }

    /** The selected pack's icon for a component, or null. */
    public Drawable getIconForComponent(ComponentName component) {
        if (isDefaultIconPack()) return null;
        // Rereads the appfilter if the stored choice changed since the maps were filled, for
        // example after another screen saved a new pack.
        if (!getSelectedPackage().equals(loadedPack)) loadAppFilter(getSelectedPackage());
        String name = componentToDrawable.get(component.toString());
        return name == null ? null : getIcon(null, name);
    }

    public Object getCacheKey(ComponentName component) {
        // The component itself is the key, and getIcon(Object) casts it back.
        return component;
    }

    /** The app's own icon for a key of getCacheKey. */
    public Drawable getIcon(Object key) {
        try {
            // A missing activity falls back to the platform's default activity icon instead of
            // null.
            return packageManager.getActivityIcon((ComponentName) key);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }

    /** Custom icon, else pack icon, else the app's own icon. */
    public Drawable getIconForItem(ItemInfo info, boolean flat) {
        // A shortcut's own bitmap wins only when its iconPackPackageName is set as well.
        if (info instanceof ShortcutInfo && ((ShortcutInfo) info).iconBitmap != null
                && ((ShortcutInfo) info).iconPackPackageName != null) {
            return new BitmapDrawable(context.getResources(), ((ShortcutInfo) info).iconBitmap);
        }
        if (info instanceof FolderInfo && ((FolderInfo) info).folderIcon != null) {
            return new BitmapDrawable(context.getResources(), ((FolderInfo) info).folderIcon);
        }
        ComponentName cn = info.getTargetComponent();
        // Items without a target component get null rather than a pack icon or app icon.
        if (cn == null) return null;
        CustomInfoStore.CustomInfo custom = customInfoStore.get(cn);
        if (custom != null && custom.icon != null) {
            return new BitmapDrawable(context.getResources(), custom.icon);
        }
        Drawable packIcon = getIconForComponent(cn);
        return packIcon != null ? packIcon : getIcon(getCacheKey(cn));
    }

    public IconEntry getIconEntry(ComponentName component) {
        // The package name is the label when the activity cannot be found.
        CharSequence label = component.getPackageName();
        try {
            label = packageManager.getActivityInfo(component, 0).loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Drawable icon = getIconForComponent(component);
        return new IconEntry(label, icon != null ? icon : getIcon(getCacheKey(component)),
                component.getPackageName());
    }

    public static Bitmap getBitmap(IconEntry entry) {
        return toBitmap(entry.icon);
    }

    public Drawable normalizeDrawable(Drawable drawable) {
        // The helper is obtained and always recycled, even if prepareIcon throws.
        IconCacheHelper helper = IconCacheHelper.obtain(context);
        try {
            return helper.prepareIcon(drawable);
        } finally {
            helper.recycle();
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // A BitmapDrawable's own bitmap is returned as it is, so later changes to it show in both
        // places.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, and the max
        // turns that into a 1 by 1 pixel bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Stores a picked icon for an item: on the shortcut itself, on a folder, or for an app in the
     * CustomInfoStore. icon is the pack's drawable name (or an app package for the "Default"
     * pack) and pack its package; both null mean a plain bitmap.
     */
    public void setIcon(Drawable drawable, ItemInfo item, boolean isShortcut, String icon, String pack) {
        // Converted once before the branch; a null drawable gives a null bitmap.
        Bitmap bitmap = toBitmap(drawable);
        // isShortcut alone is not enough: the item must also be a ShortcutInfo, or it falls
        // through to the folder or app branches.
        if (isShortcut && item instanceof ShortcutInfo) {
            ShortcutInfo sci = (ShortcutInfo) item;
            sci.setCustomIcon(icon, pack);
            sci.setIcon(context, bitmap);
        } else if (item instanceof FolderInfo) {
            ((FolderInfo) item).setFolderIcon(bitmap);
        } else {
            // App icons are kept in the store keyed by the app, not on the item, and the drawable,
            // name and pack are all passed on.
            customInfoStore.updateItem(CustomInfoStore.ACTION_SET, CustomInfoStore.FIELD_ICON,
                    drawable, item, null, icon, pack);
        }
        // The weak reference lets a closed sheet's view be collected; a collected or unset target
        // is skipped.
        ImageView target = pickerTarget == null ? null : pickerTarget.get();
        if (target != null) target.setImageDrawable(drawable);
        notifyIconChanged();
    }

    /** Drops what was read from the selected pack and has the launcher reload its icons. */
    public void notifyIconChanged() {
        loadAppFilter(getSelectedPackage());
        // With no AppGlobals instance, only the maps are reloaded.
        if (AppGlobals.instance != null) AppGlobals.instance.model.refreshApps(-1);
    }

    /**
     * The pack chooser of the edit sheet: the apps' own icons ("Default") and every installed
     * icon pack. A choice opens ChooseIconActivity for the item. Null when no pack is installed.
     */
    public ListPopupWindow showIconPicker(View sheet, ImageView iconView, ItemInfo info,
                                          ComponentName component, boolean isShortcut) {
        // Rescans the packages each time, so packs installed since the last look appear.
        loadIconPacks();
        // With no pack installed there is no chooser at all, not even the Default entry.
        if (iconPacks.isEmpty()) return null;
        final List<IconEntry> packs = new ArrayList<>(iconPacks.values());
        // Sorted by label ignoring case; Default is then put first, outside the sort.
        Collections.sort(packs, (a, b) -> a.label.toString().compareToIgnoreCase(b.label.toString()));
        // Default has no package, and the click handler uses that null to take the app-icon path.
        packs.add(0, new IconEntry(DEFAULT_PACK, null, null));
        List<CharSequence> labels = new ArrayList<>();
        for (IconEntry entry : packs) labels.add(entry.label);

        Context ctx = iconView.getContext();
        ListPopupWindow popup = new ListPopupWindow(ctx);
        popup.setAnchorView(iconView);
        popup.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, labels));
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes packs, which lines up with labels because both were built in the
            // same order.
            String pack = packs.get(position).packageName;
            Intent intent = new Intent(ctx, ChooseIconActivity.class)
                    .putExtra("app_package", component.getPackageName())
                    .putExtra("app_label", info.title == null ? null : info.title.toString())
                    .putExtra("app_is_shortcut", isShortcut)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (pack != null) {
                intent.putExtra("icon_pack_package", pack);
            } else {
                // For Default, the picker gets the distinct packages of the user's launchable apps
                // in the order listed.
                ArrayList<String> apps = new ArrayList<>();
                for (LauncherActivityInfo lai : LauncherAppsCompat.getInstance(ctx).getActivityList(null, info.user)) {
                    String pkg = lai.getComponentName().getPackageName();
                    if (!apps.contains(pkg)) apps.add(pkg);
                }
                intent.putStringArrayListExtra("default_apps_infos", apps);
            }
            // The item is handed over through a static rather than the intent, and it and
            // pickerTarget are set before the activity starts, because setIcon later reads
            // pickerTarget.
            ChooseIconActivity.setPendingItemInfo(info);
            pickerTarget = new WeakReference<>(iconView);
            popup.dismiss();
            ctx.startActivity(intent);
        });
        return popup;
    }
}
