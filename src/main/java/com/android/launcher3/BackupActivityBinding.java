/*
 * inflate creates the layout, attached to parent only when attach is true, and the private
 * constructor resolves each child id once into a final field. Callers then reach the title input,
 * checkbox, apply button and preview without repeated lookups. An id missing from the layout
 * leaves its field null rather than failing.
 */
package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;

/** View binding of layout backup_activity (the create-backup screen). */
public final class BackupActivityBinding {
    public final View root;
    public final TextInputEditText title;
    public final View layout;
    public final CheckBox box;
    public final Button backupApply;
    public final ImageView preview;

    private BackupActivityBinding(View root) {
        this.root = root;
        title = root.findViewById(R.id.title);
        layout = root.findViewById(R.id.layout);
        box = root.findViewById(R.id.box);
        backupApply = root.findViewById(R.id.backup_apply);
        preview = root.findViewById(R.id.preview);
    }

    public static BackupActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new BackupActivityBinding(inflater.inflate(R.layout.backup_activity, parent, attach));
    }
}
