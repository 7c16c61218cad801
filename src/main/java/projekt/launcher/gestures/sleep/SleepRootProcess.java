/*
 * Runs as its own process. main publishes the single INSTANCE through librootjava's RootIPC, and
 * each goToSleep call received there invokes PowerManager's goToSleep(long) by reflection. The
 * static initializer must succeed first: it looks up that method, gets a system Context and the
 * PowerManager from it, and any failure aborts class loading.
 */
package projekt.launcher.gestures.sleep;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.android.launcher3.DrawableUtils;
import com.android.launcher3.ExceptionLogger;
import com.android.launcher3.SystemContextHolder;

import eu.chainfire.librootjava.RootIPC;

import java.lang.reflect.Method;

public final class SleepRootProcess extends ISleepRootProcess.Stub {
    public static final SleepRootProcess INSTANCE  = new SleepRootProcess();
    public static final Method methodGoToSleep;
    public static final PowerManager powerManager;

    static {
        try {
            // getMethod finds only public methods, so goToSleep(long) must be public on the
            // running platform; if it is missing, the initializer fails.
            methodGoToSleep = PowerManager.class.getMethod("goToSleep", long.class);
            Context context;
            // Obtain the system context once and cache it
            synchronized (SystemContextHolder.lock) {
                try {
                    if (SystemContextHolder.systemContext != null) {
                        context = SystemContextHolder.systemContext;
                    } else {
                        // ActivityThread.systemMain needs a main looper; if preparing one fails,
                        // the error is logged and the lookup still goes on.
                        if (Looper.getMainLooper() == null) {
                            try {
                                Looper.prepareMainLooper();
                            } catch (Exception e) {
                                ExceptionLogger.log(e);
                            }
                        }
                        Class<?> activityThread = Class.forName("android.app.ActivityThread");
                        Method systemMain = activityThread.getMethod("systemMain");
                        // systemMain is static, hence invoke(null); getSystemContext is then
                        // called on the ActivityThread it returns.
                        context = (Context) activityThread.getMethod("getSystemContext").invoke(systemMain.invoke(null));
                        SystemContextHolder.systemContext = context;
                    }
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                    throw new RuntimeException("librootjava: unexpected exception in getSystemContext()");
                }
            }
            powerManager = DrawableUtils.getSystemService(context, PowerManager.class);
        } catch (final Throwable e) {
            // Rethrowing from a static initializer makes class initialization fail, so neither
            // INSTANCE nor main can be used after any error above.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void goToSleep() {
        try {
            // The time argument comes from the uptime clock, the time base PowerManager's
            // goToSleep expects.
            methodGoToSleep.invoke(powerManager, SystemClock.uptimeMillis());
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final void main(final String... args) {
        try {
            // RootIPC gets the launcher package name, INSTANCE as the binder, 0, 30000 and
            // blocking set to true; if it times out, main just returns.
            new RootIPC("projekt.launcher", INSTANCE, 0, 30000, true);
        } catch (RootIPC.TimeoutException e) {
            // Nothing to do when the connection times out
        }
    }

    // Rethrows a checked exception unwrapped
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
