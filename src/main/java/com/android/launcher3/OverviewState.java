/*
 * Implements the OVERVIEW state. Entering it raises the assist flag on the overview panel and
 * shows assist, finishing the transition shows the panel, and leaving it clears the flag and
 * resets RecentsModel's assist cache. Its geometry hides every workspace page and shrinks the
 * workspace to a task card's width, derived from the current page width and
 * OverviewPanel.calculateBounds. Vertical progress and action flags depend on whether the device
 * profile is in multi-window mode and whether split is active.
 */
package com.android.launcher3;

import android.view.View;

import com.android.quickstep.RecentsModel;

public class OverviewState extends LauncherState {
    public OverviewState(int id) {
        // Same as the three-argument form with a transition duration of 250 and flags 142.
        super(id, 12, 250, 142);
    }

    public OverviewState(int id, int transitionDuration, int flags) {
        super(id, 12, transitionDuration, flags);
    }

    @Override
    public String getLabel(Launcher launcher) {
        return launcher.getString(R.string.assist_action_label);
    }

    @Override
    public void onStateEnabled(Launcher launcher) {
        OverviewPanel overviewPanel = (OverviewPanel) launcher.getOverviewPanel();
        overviewPanel.assistActive = true;
        // The flag must be set before updateAssistState, which reads it to choose VISIBLE.
        overviewPanel.updateAssistState();
        AssistHelper.setAssistVisible(launcher, true);
    }

    @Override
    public void onStateTransitionEnd(Launcher launcher) {
        // 1 is the ordinal LauncherState gives OVERVIEW; after this call the panel is brought
        // forward with a fade.
        launcher.stateManager.goToState(1);
        OverviewController.showOverview(launcher, true);
    }

    @Override
    public void onStateDisabled(Launcher launcher) {
        OverviewPanel overviewPanel = (OverviewPanel) launcher.getOverviewPanel();
        overviewPanel.assistActive = false;
        overviewPanel.updateAssistState();
        // The assist cache is reset only after the panel has left the assist state.
        RecentsModel.getInstance(launcher).resetAssistCache();
    }

    @Override
    public PageAlphaProvider getWorkspacePageAlphaProvider(Launcher launcher) {
        // Every page is hidden (alpha 0).
        return new LauncherState.PageAlphaProvider(Interpolators.LINEAR) {
            @Override
            public float getPageAlpha(int pageIndex) {
                return 0.0f;
            }
        };
    }

    @Override
    public float[] getWorkspaceScaleAndTranslation(Launcher launcher) {
        float cellWidth;
        OverviewPanel overviewPanel = (OverviewPanel) launcher.getOverviewPanel();
        Workspace workspace = launcher.workspace;
        View pageAt = workspace.getChildAt(workspace.currentPage);
        // A missing page or one not yet laid out (width 0) falls back to the cell width, so the
        // ratio never divides by a zero page width.
        if (pageAt == null || pageAt.getWidth() == 0) {
            cellWidth = (float) launcher.getDeviceProfile().cellWidth;
        } else {
            cellWidth = (float) pageAt.getWidth();
        }
        // Overwrites the shared tempRect using the device profile of the panel's own launcher
        // reference; with the earlier bounds, a width of 864 over a 1080 px page gives a scale of
        // 0.8.
        overviewPanel.calculateBounds(overviewPanel.launcher.getDeviceProfile(), tempRect);
        // Bounds width over page width, for example 540 / 1080 = 0.5. The third value is minus
        // half the overview offset.
        return new float[]{((float) tempRect.width()) / cellWidth, 0.0f, (-getOverviewOffset(launcher)) * 0.5f};
    }

    @Override
    public float[] getOverviewScaleAndTranslationYFactor(Launcher launcher) {
        // Recents keep full scale and no Y offset here, unlike the base values of 1.1 and 1.
        return new float[]{1.0f, 0.0f};
    }

    @Override
    public float getSplitRatio(Launcher launcher) {
        // Fixed at one half, where the base state returns 0.
        return 0.5f;
    }

    @Override
    public float getVerticalProgress(Launcher launcher) {
        // Flag 8 is set only while split is active. For example, an offset of 400 on a 2000 px
        // screen gives a scale of 0.8.
        if ((getActionFlags(launcher) & 8) == 0) {
            return 1.0f;
        }
        // Uses the full profile height, not availableHeight; in multi-window mode the flags lack
        // bit 8, so the result there is 1.
        return 1.0f - (getOverviewOffset(launcher) / ((float) launcher.getDeviceProfile().height));
    }

    public static float getOverviewOffset(Launcher launcher) {
        GridInfo deviceProfile = launcher.getDeviceProfile();
        // Example: 2000 available - 100 bottom + 50 top = 1950.
        return ((float) ((deviceProfile.availableHeight - deviceProfile.bottomInset) + deviceProfile.topInset));
    }

    @Override
    public int getActionFlags(Launcher launcher) {
        // In multi-window mode only 32 is returned, without bit 2. Otherwise the result is 10
        // (split) or 3.
        if (launcher.getDeviceProfile().isMultiWindowMode()) {
            return 32;
        }
        // Outside multi-window mode bit 2 is always set, and split only chooses between 8 and 1.
        return (launcher.stateHelper.splitController.isSplitActive() ? 8 : 1) | 2;
    }
}
