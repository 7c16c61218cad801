/*
 * Carries one query across Binder, isKeyValid, which returns an int, in the same Stub and Proxy
 * shape: asInterface returns a Stub in the same process as it is, or wraps a remote binder in a
 * Proxy. The Proxy writes the descriptor token, sends transaction 1, then reads the exception slot
 * followed by the int. The Stub enforces the token, calls isKeyValid and writes those two values
 * in that order. If the remote side leaves the transaction unhandled, a default implementation
 * that can be set once answers instead.
 */
package projekt.launcher.launcherkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILauncherKeyInterface extends IInterface {
    int isKeyValid ();


    public static abstract class Stub extends Binder implements ILauncherKeyInterface {
        public static final String DESCRIPTOR = "projekt.launcher.launcherkey.ILauncherKeyInterface";
        /**
         * FIRST_CALL_TRANSACTION is 1, so this equals the literal 1 that onTransact and the Proxy
         * use directly.
         */
        public static final int TRANSACTION_isKeyValid = IBinder.FIRST_CALL_TRANSACTION + 0;

        public static ILauncherKeyInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("projekt.launcher.launcherkey.ILauncherKeyInterface");
            if (localInterface == null || !(localInterface instanceof ILauncherKeyInterface)) {
                return new Proxy(binder);
            }
            return (ILauncherKeyInterface) localInterface;
        }

        public static boolean setDefaultImpl(ILauncherKeyInterface impl) {
            // Only the first non-null implementation is accepted; null, or a second call, returns
            // false and leaves the stored one unchanged.
            if (Proxy.sDefaultImpl == null) {
                if (impl == null) {
                    return false;
                }
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ILauncherKeyInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        public Stub() {
            attachInterface(this, "projekt.launcher.launcherkey.ILauncherKeyInterface");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // Any code besides 1 and this one goes to Binder's own handling; this one is
                // answered with just the descriptor string.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("projekt.launcher.launcherkey.ILauncherKeyInterface");
                return true;
            }
            // A caller that wrote another token makes enforceInterface throw before isKeyValid
            // runs.
            data.enforceInterface(DESCRIPTOR);
            int keyValid = isKeyValid();
            reply.writeNoException();
            // The int follows writeNoException to match the Proxy, which calls readException
            // before readInt; swapping the order would misread the reply.
            reply.writeInt(keyValid);
            return true;
        }

        public static class Proxy implements ILauncherKeyInterface {
            public IBinder mRemote;
            public static ILauncherKeyInterface sDefaultImpl;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "projekt.launcher.launcherkey.ILauncherKeyInterface";
            }

            @Override
            public int isKeyValid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("projekt.launcher.launcherkey.ILauncherKeyInterface");
                    // A false result from transact means the code went unhandled on the remote
                    // side; if a default is set, its answer is returned instead of reading the
                    // reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isKeyValid();
                    }
                    reply.readException();
                    return reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    // Both pooled parcels are recycled on every exit, including the
                    // default-implementation return and the rethrow.
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows a checked exception unwrapped, as the interface declares none
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    class Default implements ILauncherKeyInterface {
        @Override
        public int isKeyValid() {
            // This fallback always answers 0 in the local process, and its asBinder is null.
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
