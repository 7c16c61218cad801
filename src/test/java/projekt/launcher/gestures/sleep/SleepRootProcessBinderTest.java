/*
 * Builds an in-process ISleepRootProcess.Stub that counts goToSleep calls. It checks that
 * asInterface on a local stub returns the stub itself. It then calls through a Proxy wrapped
 * around the stub, so the call is sent as a binder transaction and dispatched back to the stub.
 */
package projekt.launcher.gestures.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F4, root path: the lock call crosses the binder from the client's proxy to the root process's stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepRootProcessBinderTest {
    @Test
    public void goToSleepCrossesTheBinder() {
        // A one-element array so that the anonymous stub can change the count.
        int[] calls = {0};
        ISleepRootProcess.Stub stub = new ISleepRootProcess.Stub() {
            @Override
            public void goToSleep() {
                calls[0]++;
            }
        };
        assertSame(stub, ISleepRootProcess.Stub.asInterface(stub));
        new ISleepRootProcess.Stub.Proxy(stub).goToSleep();
        assertEquals(1, calls[0]);
    }
}
