/*
 * A FrameLayout that stores a fixed rank. Only the one-argument addView overload is overridden: it
 * attaches the child, then logs the key of the child's AppLaunchInfo tag together with that rank.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/** Container of a launched search result; adding the tagged view logs the launch with its rank. */
public final class PredictionRankContainer extends FrameLayout {
    private final int predictionRank;

    public PredictionRankContainer(Context context, int predictionRank) {
        super(context);
        this.predictionRank = predictionRank;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // A null tag fails the instanceof test, so untagged children are added without a log line.
        if (child.getTag() instanceof AppLaunchInfo) {
            Log.d("AppLaunch", ((AppLaunchInfo) child.getTag()).key + " launched, prediction rank " + predictionRank);
        }
    }
}
