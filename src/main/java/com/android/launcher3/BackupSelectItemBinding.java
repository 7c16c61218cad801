/*
 * Row binding for the backup list. inflate builds backup_select_item under the given parent, and
 * the constructor caches the thumbnail, title and date views, so an adapter can fill a row without
 * further lookups. Passing the parent lets the row's XML layout parameters apply.
 */
package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** View binding of layout backup_select_item (one row of the backup list). */
public final class BackupSelectItemBinding {
    public final View root;
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView date;

    private BackupSelectItemBinding(View root) {
        this.root = root;
        thumbnail = root.findViewById(R.id.thumbnail);
        title = root.findViewById(R.id.title);
        date = root.findViewById(R.id.date);
    }

    public static BackupSelectItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new BackupSelectItemBinding(inflater.inflate(R.layout.backup_select_item, parent, attach));
    }
}
