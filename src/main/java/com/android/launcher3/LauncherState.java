/*
 * Defines the home-screen states as singleton instances, each with a fixed ordinal, container
 * type, transition duration and flag bits, plus overridable hooks that report workspace and
 * recents geometry for that state. The base class gives the answers for the plain home screen:
 * every page fully opaque, workspace unscaled and untranslated, recents at scale 1.1, split ratio
 * 0, vertical progress 1 and action flags 3. OverviewState overrides these for OVERVIEW. The
 * lifecycle hooks do nothing here.
 */
package com.android.launcher3;

import android.graphics.Rect;
import android.view.animation.Interpolator;

/**
 * A state of the home screen (also named StateTransition and BaseLauncherAction in the code).
 * NORMAL shows the pages, OVERVIEW the recents panel. visible is true for the states that show
 * the recents panel.
 */
public class LauncherState {
    public static final int FLAG_RECENTS_VISIBLE = 128;

    /**
     * The arguments are ordinal, container type, transition duration and flags; NORMAL's flags of
     * 2 lack bit 128, so visible is false.
     */
    public static final LauncherState NORMAL = new LauncherState(0, 1, 0, 2);
    public static final LauncherState OVERVIEW = new OverviewState(1);
    public static final LauncherState DRAG_ICON = new LauncherState(2, 1, 100, 2);
    public static final LauncherState ALL_APPS = new LauncherState(3, 4, 320, 0);
    /**
     * The order matches each state's ordinal, 0 to 3, so values[s.ordinal] returns s.
     */
    public static final LauncherState[] values = {NORMAL, OVERVIEW, DRAG_ICON, ALL_APPS};

    public final int ordinal;
    public final int containerType;
    public final int transitionDuration;
    public final int flags;
    public final boolean visible;
    /**
     * Each state instance owns this scratch rectangle; OverviewState overwrites it on every
     * geometry call instead of allocating a new one.
     */
    public final Rect tempRect = new Rect();

    public LauncherState(int id, int containerType, int transitionDuration, int flags) {
        this.ordinal = id;
        this.containerType = containerType;
        this.transitionDuration = transitionDuration;
        this.flags = flags;
        // Derived once from flags: OVERVIEW's 142 includes 128, so it is visible, while NORMAL
        // (2), DRAG_ICON (2) and ALL_APPS (0) are not.
        this.visible = (flags & FLAG_RECENTS_VISIBLE) != 0;
    }

    public String getLabel(Launcher launcher) {
        return launcher.getString(R.string.app_name);
    }

    /** Called when the launcher enters this state. */
    public void onStateEnabled(Launcher launcher) {
    }

    /** Called when the transition into this state has ended. */
    public void onStateTransitionEnd(Launcher launcher) {
    }

    /** Called when the launcher leaves this state. */
    public void onStateDisabled(Launcher launcher) {
    }

    /** The alpha of each workspace page in this state. */
    public PageAlphaProvider getWorkspacePageAlphaProvider(Launcher launcher) {
        return new PageAlphaProvider(Interpolators.LINEAR) {
            @Override
            public float getPageAlpha(int pageIndex) {
                return 1f;
            }
        };
    }

    /** Workspace scale, X and Y translation. */
    public float[] getWorkspaceScaleAndTranslation(Launcher launcher) {
        return new float[]{1f, 0f, 0f};
    }

    /** Recents scale and Y translation factor. */
    public float[] getOverviewScaleAndTranslationYFactor(Launcher launcher) {
        return new float[]{1.1f, 1f};
    }

    /** The scrim over the pages in this state. */
    public float getSplitRatio(Launcher launcher) {
        return 0f;
    }

    /** The vertical progress of this state: 1 at the home screen, 0 at the top. */
    public float getVerticalProgress(Launcher launcher) {
        return 1f;
    }

    public int getActionFlags(Launcher launcher) {
        return 3;
    }

    public abstract static class PageAlphaProvider {
        public final Interpolator interpolator;

        public PageAlphaProvider(Interpolator interpolator) {
            this.interpolator = interpolator;
        }

        public abstract float getPageAlpha(int pageIndex);
    }
}
