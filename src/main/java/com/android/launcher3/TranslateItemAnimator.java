/*
 * Base for an item animator that animates item changes. Changes are collected in pendingChanges as
 * ChangeInfo records, each holding the old and new view holders plus start and end coordinates,
 * until a subclass plays them together. resetAnimation stops a holder's running view animation and
 * ends it at its final state.
 */
package com.android.launcher3;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator that cross-fades changed items and slides them to their new place:
 * {@link ItemChangeAnimator#animateChange} queues a {@link ChangeInfo} in {@link #pendingChanges},
 * which {@link #runPendingAnimations} of a subclass consumes.
 */
public abstract class TranslateItemAnimator extends ItemChangeAnimator {

    /**
     * Shared between queueing and playing; entries are expected to be removed once they run, so
     * the same change does not play twice.
     */
    public final List<ChangeInfo> pendingChanges = new ArrayList<>();

    /** Stops any running animation of the holder's view and ends it at its final state. */
    public void resetAnimation(RecyclerView.ViewHolder holder) {
        // The view animation is cancelled first so that endAnimation finishes the holder from a
        // stopped state rather than racing a running animator.
        holder.itemView.animate().cancel();
        endAnimation(holder);
    }

    /** One change: the old and the new holder and where the item moves from and to. */
    public static class ChangeInfo {
        /**
         * The fields are mutable, so the animator can update a queued change, for example when one
         * of the holders is ended early.
         */
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }
}
