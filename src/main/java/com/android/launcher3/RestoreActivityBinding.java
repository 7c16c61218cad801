/*
 * Groups the restore screen's views into final fields that the constructor sets once.
 * restoreBackup reads the three checkboxes on the main thread to decide which parts of the backup
 * are written back: wallpaper, settings and home screen.
 */
package com.android.launcher3;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** View binding of layout restore_activity; RestoreActivity looks the views up itself. */
public final class RestoreActivityBinding {
    public final RelativeLayout root;
    public final TextView restoreButton;
    public final ProgressBar progressBar;
    public final LinearLayout content;
    public final CheckBox checkboxHomescreen;
    public final CheckBox checkboxSettings;
    public final CheckBox checkboxWallpaper;
    public final ImageView wallpaperPreview;

    public RestoreActivityBinding(RelativeLayout root, TextView restoreButton, ProgressBar progressBar,
            LinearLayout content, CheckBox checkboxHomescreen, CheckBox checkboxSettings,
            CheckBox checkboxWallpaper, ImageView wallpaperPreview) {
        this.root = root;
        this.restoreButton = restoreButton;
        this.progressBar = progressBar;
        this.content = content;
        this.checkboxHomescreen = checkboxHomescreen;
        this.checkboxSettings = checkboxSettings;
        this.checkboxWallpaper = checkboxWallpaper;
        this.wallpaperPreview = wallpaperPreview;
    }
}
