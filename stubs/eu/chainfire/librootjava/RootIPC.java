/*
 * Stand-in for librootjava's RootIPC (eu.chainfire:librootjava, not served by any registry). The
 * root side hands its binder to the app with the constructor; the real library sends it by
 * broadcast from the root process, this stand-in keeps it in a table in this process, where the
 * app side takes it with waitFor, as a binder of another process: calls on it go through transact.
 */
package eu.chainfire.librootjava;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class RootIPC {
    private static final Map<String, IBinder> served = new HashMap<>();

    public static class TimeoutException extends Exception {
        public TimeoutException(String message) {
            super(message);
        }
    }

    /** Offers ipc to packageName under code; blocking waits (up to timeoutMs) until it is taken. */
    public RootIPC(String packageName, IBinder ipc, int code, int timeoutMs, boolean blocking) throws TimeoutException {
        String key = packageName + "/" + code;
        synchronized (served) {
            served.put(key, ipc);
            served.notifyAll();
            long end = System.currentTimeMillis() + timeoutMs;
            while (blocking && served.get(key) == ipc) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    served.remove(key);
                    throw new TimeoutException("no connection within " + timeoutMs + " ms");
                }
                try {
                    served.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** App side: the binder offered to packageName under code, waiting up to timeoutMs; null if none came. */
    public static IBinder waitFor(String packageName, int code, long timeoutMs) throws InterruptedException {
        String key = packageName + "/" + code;
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (served) {
            while (!served.containsKey(key) && System.currentTimeMillis() < end) {
                served.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            IBinder binder = served.remove(key);
            served.notifyAll();
            return binder == null ? null : new RemoteBinder(binder);
        }
    }

    /** The root process's binder as the app's process sees it: no local interface, so calls are parcelled. */
    private static final class RemoteBinder extends Binder {
        private final IBinder root;

        RemoteBinder(IBinder root) {
            this.root = root;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return root.transact(code, data, reply, flags);
        }
    }
}
