/*
 * Fetches an item's icon from the shared IconCache on a worker thread in doInBackground, then on
 * the UI thread sets it into the view and swaps the progress view for shownWhenLoaded. The
 * ImageView is held weakly, so a pending task does not keep a discarded view alive.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads an item's icon (custom, pack or own) off the UI thread into an ImageView; then hides the
 * progress view and shows the optional view that needs the icon.
 */
public class IconLoadTask extends AsyncTask<Void, Void, Drawable> {
    public final WeakReference<ImageView> iconViewRef;
    public final View progress;
    public final View shownWhenLoaded;
    public final ItemInfo info;

    public IconLoadTask(Context launcher, ImageView iconView, View progress, View shownWhenLoaded, ItemInfo info) {
        iconViewRef = new WeakReference<>(iconView);
        this.progress = progress;
        this.shownWhenLoaded = shownWhenLoaded;
        this.info = info;
    }

    @Override
    public Drawable doInBackground(Void... voids) {
        return IconCacheHolder.INSTANCE.get().getIconForItem(info, false);
    }

    @Override
    public void onPostExecute(Drawable icon) {
        ImageView iconView = iconViewRef.get();
        // If the ImageView has been collected, the progress and shownWhenLoaded views are left
        // untouched as well.
        if (iconView == null) return;
        // A null icon keeps the view's current image, but loading still counts as finished and the
        // views are still toggled.
        if (icon != null) iconView.setImageDrawable(icon);
        if (progress != null) progress.setVisibility(View.GONE);
        if (shownWhenLoaded != null) shownWhenLoaded.setVisibility(View.VISIBLE);
    }
}
