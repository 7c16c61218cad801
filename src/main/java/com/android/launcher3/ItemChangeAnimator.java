/*
 * Handles RecyclerView change animations and queues them on the TranslateItemAnimator that this
 * instance must be. When the old and new holders are the same object, the work goes to
 * animateChangeInPlace. Otherwise, the old view keeps its current translation and alpha through a
 * reset. The new view is offset back to the start point and made fully transparent, and a
 * ChangeInfo is queued in pendingChanges.
 */
package com.android.launcher3;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemChangeAnimator extends RecyclerView.ItemAnimator {
    public boolean supportsChange = true;

    @Override
    public boolean animateChange(RecyclerView.ViewHolder preLayout, RecyclerView.ViewHolder postLayout, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        int toLeft;
        int toTop;
        int fromLeft = preInfo.left;
        int fromTop = preInfo.top;
        // An ignored holder keeps its pre-layout position.
        // shouldIgnore() is not public; the holder's public description names the flag
        if (postLayout.toString().contains(" ignored")) {
            int preLeft = preInfo.left;
            toTop = preInfo.top;
            toLeft = preLeft;
        } else {
            toLeft = postInfo.left;
            toTop = postInfo.top;
        }
        // The cast runs before the same-holder check, so even an in-place change throws
        // ClassCastException unless the subclass is a TranslateItemAnimator.
        TranslateItemAnimator translateAnimator = (TranslateItemAnimator) this;
        if (preLayout == postLayout) {
            return animateChangeInPlace(preLayout, fromLeft, fromTop, toLeft, toTop);
        }
        // These values are read before resetAnimation and written back after it, so the old view
        // continues from wherever a running animation left it.
        float translationX = preLayout.itemView.getTranslationX();
        float translationY = preLayout.itemView.getTranslationY();
        float alpha = preLayout.itemView.getAlpha();
        translateAnimator.resetAnimation(preLayout);
        preLayout.itemView.setTranslationX(translationX);
        preLayout.itemView.setTranslationY(translationY);
        preLayout.itemView.setAlpha(alpha);
        translateAnimator.resetAnimation(postLayout);
        // Example: fromLeft 0, toLeft 100, old translationX 10 gives -(int)(100 - 10) = -90. The
        // new view then sits where the old one appears. The int cast drops any fraction.
        postLayout.itemView.setTranslationX(-((int) ((((float) (toLeft - fromLeft)) - translationX))));
        postLayout.itemView.setTranslationY(-((int) ((((float) (toTop - fromTop)) - translationY))));
        postLayout.itemView.setAlpha(0.0f);
        translateAnimator.pendingChanges.add(new TranslateItemAnimator.ChangeInfo(preLayout, postLayout, fromLeft, fromTop, toLeft, toTop));
        return true;
    }

    public abstract boolean animateChangeInPlace(RecyclerView.ViewHolder holder, int fromLeft, int fromTop, int toLeft, int toTop);
}
