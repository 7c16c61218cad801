/*
 * Keeps per-app title and icon overrides in a private preferences file and combines them with the
 * hidden-apps set from the launcher's default preferences. get assembles a CustomInfo from those
 * keys, updateItem writes or removes them by action and field mask and commits at once, and
 * deleteItem is a full reset. Folder titles use a separate key, "title/folder/<id>".
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Set;

/**
 * The user's overrides of an app's title and icon, by flattened component, in the shared
 * preferences file "custom_info". Keys: "title/<cn>", "icon/<cn>" (PNG, Base64),
 * "icon_name/<cn>", "icon_pack/<cn>".
 */
public class CustomInfoStore {
    /** updateItem actions. */
    public static final int ACTION_SET = 2;
    public static final int ACTION_RESET = 3;
    /** updateItem fields (bit mask). */
    public static final int FIELD_TITLE = 1;
    public static final int FIELD_ICON = 2;

    public final SharedPreferences prefs;
    /** The launcher's preferences, whose "all_apps_hide" set (CustomAppFilter) hides apps. */
    public final SharedPreferences launcherPrefs;

    public static class CustomInfo {
        public String title;
        public Bitmap icon;
        public String iconName;
        public String iconPack;
        public boolean isHidden;
    }

    public CustomInfoStore(Context context) {
        prefs = context.getSharedPreferences("custom_info", Context.MODE_PRIVATE);
        // The app's default preferences file: package name plus "_preferences".
        launcherPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public CustomInfo resolve(LauncherActivityInfo info) {
        return info == null ? null : get(info.getComponentName());
    }

    /** The stored overrides of a component, or null when it has none. */
    public CustomInfo get(ComponentName component) {
        String key = component.flattenToString();
        // Hidden state comes from the launcher's preferences, so an app with no stored override
        // still gets a CustomInfo when it is hidden.
        Set<String> hidden = launcherPrefs.getStringSet("all_apps_hide", null);
        boolean isHidden = hidden != null && hidden.contains(key);
        // Only a title, an icon or hiding creates an entry; an icon name or pack alone does not.
        if (!prefs.contains("title/" + key) && !prefs.contains("icon/" + key) && !isHidden) return null;
        CustomInfo info = new CustomInfo();
        info.title = prefs.getString("title/" + key, null);
        String icon = prefs.getString("icon/" + key, null);
        if (icon != null) {
            byte[] bytes = Base64.decode(icon, Base64.DEFAULT);
            // The stored PNG is decoded back into a bitmap; a failed decode leaves icon null.
            info.icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        info.iconName = prefs.getString("icon_name/" + key, null);
        info.iconPack = prefs.getString("icon_pack/" + key, null);
        info.isHidden = isHidden;
        return info;
    }

    /**
     * Sets (ACTION_SET) or drops (ACTION_RESET) the title and/or icon (fields, a FIELD_ mask) of
     * the item's component. An empty title drops the title.
     */
    public void updateItem(int action, int fields, Drawable icon, ItemInfo item, String title,
                           String iconName, String iconPack) {
        ComponentName component = item.getTargetComponent();
        // Items without a target component have nothing to key on and are ignored.
        if (component == null) return;
        String key = component.flattenToString();
        SharedPreferences.Editor editor = prefs.edit();
        if ((fields & FIELD_TITLE) != 0) {
            // Any action other than ACTION_SET, or a null or empty title, removes the stored
            // title; the item's in-memory title changes only when one is set.
            if (action == ACTION_SET && title != null && !title.isEmpty()) {
                editor.putString("title/" + key, title);
                item.title = title;
            } else {
                editor.remove("title/" + key);
            }
        }
        if ((fields & FIELD_ICON) != 0) {
            // Without a bitmap (on ACTION_RESET, or when the icon converts to none) the icon, its
            // name and its pack are removed together.
            Bitmap bitmap = action == ACTION_SET ? IconCache.toBitmap(icon) : null;
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                editor.putString("icon/" + key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
                editor.putString("icon_name/" + key, iconName);
                editor.putString("icon_pack/" + key, iconPack);
            } else {
                editor.remove("icon/" + key).remove("icon_name/" + key).remove("icon_pack/" + key);
            }
        }
        // commit writes to disk before returning, unlike the apply used by updateFolder.
        editor.commit();
    }

    // A folder's edited title, by folder id
    public void updateFolder(FolderInfo info) {
        // A null title stores null, which SharedPreferences treats as removing the key.
        prefs.edit().putString("title/folder/" + info.id, info.title == null ? null : info.title.toString()).apply();
    }

    // Deleting an item (ShortcutUnpinAction) drops what the store keeps for it
    public void deleteItem(ItemInfo item) {
        // Clears both fields; the hidden set in the launcher preferences is left untouched.
        updateItem(ACTION_RESET, FIELD_TITLE | FIELD_ICON, null, item, null, null, null);
    }
}
