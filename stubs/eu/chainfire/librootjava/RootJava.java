/*
 * Stand-in for the root shell that librootjava's launch script runs in (su + app_process): there
 * is no root here, so the root process's main class is run on its own thread in this process. As
 * app_process does for a real root process, the thread gets its own Looper and the process's
 * system context (here this process's own, in librootjava's cache that getSystemContext reads
 * first, since ActivityThread.systemMain() can only run in a process of its own).
 */
package eu.chainfire.librootjava;

import android.app.ActivityThread;
import android.os.Looper;

import com.android.launcher3.SystemContextHolder;

public final class RootJava {
    private RootJava() {
    }

    public static void launch(Class<?> mainClass) {
        new Thread(() -> {
            Looper.prepare();
            synchronized (SystemContextHolder.lock) {
                if (SystemContextHolder.systemContext == null) {
                    SystemContextHolder.systemContext = ActivityThread.currentActivityThread().getSystemContext();
                }
            }
            try {
                mainClass.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }, "root-process").start();
    }
}
