/*
 * Checks TaskUtils.race with two tasks completed by hand. The later task fails after the earlier
 * one succeeds, and the combined task must still hold the earlier result; getResult would throw if
 * it had taken the failure.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** race: the first task to finish decides; the loser finishing later changes nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskUtilsTest {
    @Test
    public void raceKeepsFirstOutcome() {
        TaskCompletionSource<String> a = new TaskCompletionSource<>();
        TaskCompletionSource<String> b = new TaskCompletionSource<>();
        Task<String> winner = TaskUtils.race(a.getTask(), b.getTask());
        b.setResult("b");
        // Task listeners added without an executor run on the main thread, so the looper is idled
        // after each completion for race to see it.
        shadowOf(Looper.getMainLooper()).idle();
        a.setException(new IllegalStateException("late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", winner.getResult());
    }
}
