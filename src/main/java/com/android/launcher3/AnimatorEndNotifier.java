/*
 * Collects end callbacks for an AnimatorSet and fires them once. dispatchEnd builds one event from
 * its two arguments for each queued consumer and then empties the queue.
 */
package com.android.launcher3;

import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Dispatches an end event to the queued consumers, then clears them.
 */
@TargetApi(Build.VERSION_CODES.O)
public class AnimatorEndNotifier {

    public final ArrayList<Consumer<AnimationEndEvent>> endCallbacks =
            new ArrayList<>();
    public final AnimatorSet animatorSet;

    public AnimatorEndNotifier(final AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    public void dispatchEnd(boolean isDeferred, int reason) {
        // A new event is built for each consumer, so a change one consumer makes to the public
        // fields is not seen by the next.
        for (Consumer<AnimationEndEvent> consumer : endCallbacks) {
            consumer.accept(new AnimationEndEvent(isDeferred, reason));
        }

        // Consumers run once per dispatch and are then dropped, so a later dispatch reaches only
        // consumers added after this call.
        endCallbacks.clear();
    }

    public static class AnimationEndEvent {
        public boolean success;
        public int duration;

        public AnimationEndEvent(boolean success, int duration) {
            this.success = success;
            this.duration = duration;
        }
    }
}
