/*
 * Runnable that carries a backup result. run always shows a toast; on failure it re-enables the
 * apply button so the user can try again.
 */
package com.android.launcher3;

import android.app.Activity;
import android.widget.Toast;

import projekt.launcher.activities.backupreset.BackupActivity;

/** Reports the end of a backup: a toast, and on success RESULT_OK and the screen closes. */
public final class StatusUpdater implements Runnable {
    private final BackupActivity activity;
    private final boolean success;

    public StatusUpdater(BackupActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run() {
        Toast.makeText(activity, success ? R.string.backup_created : R.string.backup_failed,
                Toast.LENGTH_SHORT).show();
        if (success) {
            // The result is set before the activity finishes, so the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            ActivityUtils.finishActivity(activity);
        } else {
            // Re-enabled only on failure, because on success the activity is closing.
            activity.getBinding().backupApply.setEnabled(true);
        }
    }
}
