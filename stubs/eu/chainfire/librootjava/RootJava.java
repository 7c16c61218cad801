/*
 * Stand-in for the root shell that librootjava's launch script runs in (su + app_process): there
 * is no root here, so the root process's main class is run on its own thread in this process.
 */
package eu.chainfire.librootjava;

public final class RootJava {
    private RootJava() {
    }

    public static void launch(Class<?> mainClass) {
        new Thread(() -> {
            try {
                mainClass.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }, "root-process").start();
    }
}
