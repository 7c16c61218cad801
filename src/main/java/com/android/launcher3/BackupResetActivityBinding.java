/*
 * Inflates the backup hub and resolves its floating menu, its three labelled buttons, the shade,
 * the backup list, the progress spinner and the empty placeholder into final fields. The root is
 * cast to FrameLayout, so the layout's top element must be one, or inflate throws
 * ClassCastException. All lookups happen once, in the private constructor.
 */
package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import me.weltavik.floatingactionbutton.FloatingActionsMenu;
import me.weltavik.floatingactionbutton.LabeledFloatingActionButton;

/** View binding of layout backup_reset_activity (the backup hub). */
public final class BackupResetActivityBinding {
    public final FrameLayout root;
    public final FloatingActionsMenu actionMenu;
    public final View shade;
    public final LabeledFloatingActionButton backupButton;
    public final LabeledFloatingActionButton restoreButton;
    public final LabeledFloatingActionButton importButton;
    public final RecyclerView recyclerView;
    public final ProgressBar progressCircular;
    public final View noBackupsPlaceholder;

    private BackupResetActivityBinding(FrameLayout root) {
        this.root = root;
        actionMenu = root.findViewById(R.id.action_menu);
        shade = root.findViewById(R.id.shade);
        backupButton = root.findViewById(R.id.backup_button);
        restoreButton = root.findViewById(R.id.restore_button);
        importButton = root.findViewById(R.id.import_button);
        recyclerView = root.findViewById(R.id.recycler_view);
        progressCircular = root.findViewById(R.id.progress_circular);
        noBackupsPlaceholder = root.findViewById(R.id.no_backups_placeholder);
    }

    public static BackupResetActivityBinding inflate(LayoutInflater inflater) {
        // With a null parent the XML root's layout attributes are not applied, and the root stays
        // detached until the caller places it.
        return new BackupResetActivityBinding(
                (FrameLayout) inflater.inflate(R.layout.backup_reset_activity, null, false));
    }
}
