/*
 * Shows an edit sheet for one launcher item or folder and writes each edit back as it is made. For
 * apps and shortcuts, bind fills the icon, editable title, package name and hide-app switch. For
 * folders, bindFolder fills only the icon and title. Changes go through ShortcutInfo setters, the
 * CustomInfoStore from AppGlobals, or the launcher's itemWriter for folders. Item title edits,
 * folder icon refreshes and resetItem set the dirty flag. close dismisses any open icon picker
 * and, when dirty, asks the app model to refresh once.
 */
package projekt.launcher.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.AppInfoItem;
import com.android.launcher3.AppGlobals;
import com.android.launcher3.CustomInfoStore;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.IconCache;
import com.android.launcher3.IconLoadTask;
import com.android.launcher3.IconRenderer;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.ResetIconClickListener;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.widget.WidgetsBottomSheet;
import com.android.launcher3.R;

import projekt.launcher.utils.CustomAppFilter;

public class EditBottomSheet extends WidgetsBottomSheet {

    /**
     * Set by edits that need the app model reloaded; close reads it, refreshes once and clears it.
     */
    public boolean dirty = false;
    /**
     * Icon picker currently shown, kept so close can dismiss it; null when none is open.
     */
    public ListPopupWindow popupWindow;

    public EditBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void bind(ItemInfo info) {
        super.bind(info);
        final boolean isShortcut = Utilities.isShortcutItem(info);
        // True only for a ShortcutInfo not flagged as a drawer folder. It chooses between editing
        // the ShortcutInfo directly and writing through CustomInfoStore, and it hides the hide-app
        // row.
        final boolean isReal = info instanceof ShortcutInfo && !((ShortcutInfo) info).isDrawerFolder;

        LauncherAppsCompat appsCompat = LauncherAppsCompat.getInstance(getContext());
        // Activity resolved from the item's intent and user; it is looked up in the store below
        // and handed to the reset listener for the label.
        LauncherActivityInfo realInfo = appsCompat.resolveActivity(info.getIntent(), info.user);

        final IconCache iconCache =
                AppGlobals.getInstance(getContext()).getIconCache();
        final CustomInfoStore modelWriter =
                AppGlobals.getInstance(getContext()).modelWriter;

        CustomInfoStore.CustomInfo customInfo = modelWriter.resolve(realInfo);
        // False when custom icons are disallowed, or when a stored custom entry exists and is
        // marked hidden. Example: allowed but hidden gives false, so a reset shows the cached
        // realIcon instead of keeping the current drawable.
        final boolean iconPackUsed = iconCache.isCustomIconAllowed() && !(customInfo != null && customInfo.isHidden);

        ImageView iconView = findViewById(R.id.icon);
        EditText title = findViewById(R.id.title);
        TextView packageName = findViewById(R.id.package_name);
        View editIcon = findViewById(R.id.edit_icon_container);
        View hideApp = findViewById(R.id.hide_apps_container);

        // The component comes from the item type; any other type leaves it null, and the tap then
        // does nothing.
        iconView.setOnClickListener(view -> {
            ComponentName componentName;

            if (info instanceof AppInfoItem) {
                componentName = ((AppInfoItem) info).componentName;
            } else if (info instanceof ShortcutInfo) {
                componentName = ((ShortcutInfo) info).intent.getComponent();
            } else {
                componentName = null;
            }

            if (componentName != null) {
                // A null result from showIconPicker is reported with a toast saying the icon pack
                // has no icons.
                popupWindow = iconCache.showIconPicker(this, (ImageView) view, info, componentName, isReal);

                if (popupWindow != null) {
                    popupWindow.show();
                } else {
                    Toast.makeText(launcher,
                            launcher.getString(R.string.msg_no_icons_in_pack), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The listener receives every value resetItem takes except the view.
        editIcon.setOnClickListener(new ResetIconClickListener(this, isReal, info, iconCache, title, isShortcut, realInfo, iconView, iconPackUsed, modelWriter));

        // The text is set before the watcher is attached, so filling the field does not count as
        // an edit or trigger a write.
        title.setText(info.title);
        title.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newTitle = editable.toString();

                // Real shortcuts keep the title on the ShortcutInfo; other items write the current
                // drawable and typed title through the store.
                if (isReal) {
                    ((ShortcutInfo) info).setTitle(newTitle);
                } else {
                    modelWriter.updateItem(2, 1,
                            iconView.getDrawable(), info, title.getText().toString(), "", "");
                }

                dirty = true;
            }
        });

        Switch hideApps = hideApp.findViewById(R.id.hide_apps_switch);
        ComponentName cn = info.getTargetComponent();
        // Checked state comes from the hidden-app set, keyed by the flattened component string. It
        // is set before the change listener is attached, so the initial state is not written back.
        hideApps.setChecked(CustomAppFilter.getHiddenApps().contains(cn.flattenToString()));

        // Tapping anywhere on the row toggles the switch, which then fires the change listener
        // below.
        hideApp.setOnClickListener(view -> {
            hideApps.toggle();
        });
        hideApps.setOnCheckedChangeListener((view, isChecked) -> {
            CustomAppFilter.setAppHidden(Launcher.getLauncher(getContext()),
                    info.getTargetComponent().flattenToString(), hideApps.isChecked());
        });

        if (isReal) {
            hideApp.setVisibility(View.GONE);
        } else {
            hideApp.setVisibility(View.VISIBLE);
        }

        packageName.setText(info.getTargetComponent().getPackageName());

        View progress = findViewById(R.id.icon_working);
        new IconLoadTask(launcher, iconView,
                progress, editIcon, info).execute();
    }

    /**
     * Empty override, so the superclass detach logic does not run.
     */
    @Override
    public void onDetach() {
    }

    public void bindFolder(FolderInfo folderInfo, FolderIcon icon) {
        super.bind(folderInfo);
        ImageView iconView = findViewById(R.id.icon);
        EditText title = findViewById(R.id.title);
        TextView packageName = findViewById(R.id.package_name);
        View editIcon = findViewById(R.id.edit_icon_container);
        View hideApp = findViewById(R.id.hide_apps_container);

        final IconCache iconCache =
                AppGlobals.getInstance(getContext()).getIconCache();

        // A stored custom folder icon wins; otherwise the FolderIcon is rendered to a bitmap.
        if (folderInfo.folderIcon != null) {
            iconView.setImageBitmap(folderInfo.folderIcon);
        } else {
            // The preview view is hidden and suppressPreview set during rendering, then both are
            // restored to their prior state.
            int oldVis = icon.previewView.getVisibility();

            icon.previewView.setVisibility(View.GONE);
            icon.suppressPreview = true;

            iconView.setImageBitmap(IconRenderer.renderBitmap(icon));

            icon.previewView.setVisibility(oldVis);
            icon.suppressPreview = false;
        }

        packageName.setVisibility(View.GONE);
        hideApp.setVisibility(View.GONE);

        iconView.setOnClickListener(view -> {
            // create a fake component
            ComponentName component = new ComponentName("folder", "");

            popupWindow = iconCache.showIconPicker(this, (ImageView) view, folderInfo, component, false);

            if (popupWindow != null) {
                popupWindow.show();
            } else {
                Toast.makeText(launcher,
                        launcher.getString(R.string.msg_no_icons_in_pack), Toast.LENGTH_SHORT).show();
            }
        });
        title.setText(folderInfo.title);
        title.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newTitle = editable.toString();

                // Folder titles are saved on every keystroke through itemWriter and do not set
                // dirty.
                folderInfo.setTitle(newTitle);

                getLauncher(EditBottomSheet.this).itemWriter.updateFolder(folderInfo);
            }
        });

        // The edit-icon button clears the folder's custom icon and shows a freshly rendered one.
        editIcon.setOnClickListener(v -> {
            refreshFolderIcon(folderInfo, icon, iconView, v);
        });
    }

    public void refreshFolderIcon(FolderInfo folderInfo, FolderIcon icon, ImageView iconView, View v) {
        // Clearing the stored icon makes later binds take the rendering path in bindFolder.
        folderInfo.setFolderIcon(null);

        int oldVis = icon.previewView.getVisibility();

        icon.previewView.setVisibility(View.GONE);
        icon.suppressPreview = true;

        iconView.setImageBitmap(IconRenderer.renderBitmap(icon));

        icon.previewView.setVisibility(oldVis);
        icon.suppressPreview = false;
        dirty = true;
    }

    @Override
    public void close(boolean animate) {
        // The base duration of 200 is scaled by the animation scale; for example, 0.5 gives 100
        // and 0 gives 0.
        int duration = (int) (Utilities.getAnimationScale() * 200.0F);

        animateVisibility(animate, duration);

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Only sheets that recorded an edit trigger refreshApps(-1), and the flag is cleared so a
        // second close does not repeat it.
        if (dirty) {
            AppGlobals.instance.model.refreshApps(-1);
            dirty = false;
        }
    }

    // Restores the item's original title and icon.
    public void resetItem(boolean isReal, ItemInfo info, IconCache iconCache, EditText title, boolean isShortcut, LauncherActivityInfo realInfo, ImageView iconView, boolean iconPackUsed, CustomInfoStore modelWriter, View v) {
        // sci is null for non-real items and is only dereferenced on the isReal paths below.
        ShortcutInfo sci = isReal
                ? (ShortcutInfo) info
                : null;

        Bitmap origIcon = isReal ? sci.originalIcon : null;

        // Cached icon for the target component, used for non-real items both on screen and in the
        // store write.
        final Drawable realIcon = iconCache.getIcon(
                iconCache.getCacheKey(info.getTargetComponent()));

        // The original title is used only for a non-null sci with isShortcut set. Otherwise the
        // activity label is used, so realInfo must be non-null on that path.
        title.setText(sci != null && isShortcut
                ? sci.originalTitle
                : realInfo.getLabel());

        // Real shortcuts show their saved originalIcon. Other items keep the current drawable when
        // an icon pack applies, else show realIcon.
        if (isReal) {
            iconView.setImageBitmap(origIcon);
        } else {
            iconView.setImageDrawable(iconPackUsed
                    ? iconView.getDrawable()
                    : realIcon);
        }

        // Real shortcuts have their title, custom icon and icon cleared on the ShortcutInfo;
        // others are reset through the store.
        if (isReal) {
            sci.setTitle("");
            sci.setCustomIcon(null, null);
            sci.setIcon(getContext(), null);
        } else {
            modelWriter.updateItem(3, 3, realIcon, info, null, null, null);
        }

        dirty = true;
    }

    /**
     * Static accessor for the launcher field, used from the folder title watcher.
     */
    public static Launcher getLauncher(EditBottomSheet editBottomSheet) {
        return editBottomSheet.launcher;
    }
}
