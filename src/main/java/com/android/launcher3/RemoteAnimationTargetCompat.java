/*
 * An immutable holder of a task id, a mode and source bounds. MODE_CLOSING is the only mode
 * constant given. The Rect is stored as passed, not copied, so later changes to it show through.
 */
package com.android.launcher3;

import android.graphics.Rect;

/** One window of a remote (app open/close) animation: its task, whether it opens or closes, and its bounds. */
public class RemoteAnimationTargetCompat {
    public static final int MODE_CLOSING = 1;

    public final int taskId;
    public final int mode;
    public final Rect sourceContainerBounds;

    public RemoteAnimationTargetCompat(int taskId, int mode, Rect sourceContainerBounds) {
        this.taskId = taskId;
        this.mode = mode;
        this.sourceContainerBounds = sourceContainerBounds;
    }
}
