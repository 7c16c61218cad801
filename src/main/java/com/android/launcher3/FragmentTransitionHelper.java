/*
 * Only a namespace for the Callback interface; the private constructor keeps it from being
 * instantiated.
 */
package com.android.launcher3;

/** Fragment transitions: told when a fragment's exit animation is over. */
public final class FragmentTransitionHelper {
    private FragmentTransitionHelper() {
    }

    public interface Callback {
        /** The fragment's exit animation ended; the signal is that of the transition. */
        void onComplete(BaseFragment fragment, CancellationHandler signal);
    }
}
