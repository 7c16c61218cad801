/*
 * Declares the factory a launcher activity implements for recents transitions. Only
 * createActivityController must be written; the two default callbacks pass this factory to the
 * matching static helpers in RemoteAnimationDefaults.
 */
package com.android.quickstep;

import com.android.launcher3.RemoteAnimationDefaults;
import com.android.launcher3.RemoteAnimationTargetCompat;

/** The recents animation hooks a launcher activity offers. */
public interface ActivityControlHelper {

    /** Builds the launcher side of a recents transition. */
    interface AnimationFactory {
        void createActivityController(long duration, int type);

        default void onRemoteAnimationReceived(RemoteAnimationTargetCompat targets) {
            RemoteAnimationDefaults.$default$onRemoteAnimationReceived(this, targets);
        }

        default void onTransitionCancelled() {
            RemoteAnimationDefaults.$default$onTransitionCancelled(this);
        }
    }
}
