/*
 * A Runnable, so it can be posted to the UI thread, that puts the restore screen into a busy or
 * idle state: spinner shown or hidden, restore button disabled or enabled, content dimmed to half
 * opacity or restored.
 */
package com.android.launcher3;

import android.view.View;

import projekt.launcher.activities.backupreset.RestoreActivity;

/** Shows the restore spinner (and blocks the button and choices) while work runs, or hides it. */
public final class UiUpdateRunnable implements Runnable {
    private final RestoreActivity activity;
    private final boolean showSpinner;

    public UiUpdateRunnable(RestoreActivity activity, boolean showSpinner) {
        this.activity = activity;
        this.showSpinner = showSpinner;
    }

    @Override
    public void run() {
        RestoreActivityBinding binding = RestoreActivity.getBinding(activity);
        // GONE rather than INVISIBLE, so the hidden spinner takes up no layout space.
        binding.progressBar.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
        // Disabled while the spinner shows, so a second restore cannot start in the meantime.
        binding.restoreButton.setEnabled(!showSpinner);
        binding.content.setAlpha(showSpinner ? 0.5f : 1f);
    }
}
