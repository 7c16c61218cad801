/*
 * Captures at construction everything the edit sheet's reset needs. On click it passes all of it
 * to EditBottomSheet.resetItem in field order, with the clicked view last. The listener does no
 * work itself, so every value is the one current when it was built. Because the EditText is passed
 * rather than its text, edits typed since then still reach the reset.
 */
package com.android.launcher3;

import android.content.pm.LauncherActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import projekt.launcher.views.EditBottomSheet;

/**
 * The edit sheet's reset button: restores the item's own title and icon.
 */
public class ResetIconClickListener implements View.OnClickListener {
    public final EditBottomSheet sheet;
    public final boolean isReal;
    public final ItemInfo info;
    public final IconCache iconCache;
    public final EditText title;
    public final boolean isFolder;
    public final LauncherActivityInfo realInfo;
    public final ImageView iconView;
    public final boolean iconPackUsed;
    public final CustomInfoStore modelWriter;

    public ResetIconClickListener(EditBottomSheet sheet, boolean isReal, ItemInfo info, IconCache iconCache,
                                  EditText title, boolean isFolder, LauncherActivityInfo realInfo,
                                  ImageView iconView, boolean iconPackUsed, CustomInfoStore modelWriter) {
        this.sheet = sheet;
        this.isReal = isReal;
        this.info = info;
        this.iconCache = iconCache;
        this.title = title;
        this.isFolder = isFolder;
        this.realInfo = realInfo;
        this.iconView = iconView;
        this.iconPackUsed = iconPackUsed;
        this.modelWriter = modelWriter;
    }

    @Override
    public void onClick(View v) {
        sheet.resetItem(isReal, info, iconCache, title, isFolder, realInfo, iconView, iconPackUsed, modelWriter, v);
    }
}
